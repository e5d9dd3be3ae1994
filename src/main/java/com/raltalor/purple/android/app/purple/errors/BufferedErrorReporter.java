package com.raltalor.purple.android.app.purple.errors;

import com.raltalor.purple.android.app.errors.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.PublishSubject;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Metadata;
import kotlin.collections.CollectionsKt;
import mu.KLogging;

/** A buffered [ErrorReporter] implementation: errors reported while nobody observes are kept until the next subscriber. */
@Metadata(mv = {1, 1, 16}, d1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010!\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0003\u0018\0 \u000e2\u00020\u0001:\u0001\u000eB\u0005\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00050\tH\u0002J\u000e\u0010\n\u001a\b\u0012\u0004\u0012\u00020\u00050\tH\u0016J\u0010\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u0005H\u0016R\u0014\u0010\u0003\u001a\b\u0012\u0004\u0012\u00020\u00050\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0014\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\u00050\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000f", d2 = {"Lcom/raltalor/purple/android/app/purple/errors/PreviewAppErrorReporter;", "Lcom/raltalor/purple/android/app/errors/ErrorReporter;", "()V", "errorPublishSubject", "Lio/reactivex/subjects/PublishSubject;", "Lcom/raltalor/purple/android/app/errors/ErrorReporter$Error;", "reportedErrors", "", "errorBacklog", "Lio/reactivex/Observable;", "errors", "reportError", "", "error", "Companion", "app-purple_release"})
public final class BufferedErrorReporter implements ErrorReporter {
    
    private final PublishSubject<ErrorReporter.ErrorReport> errorPublishSubject;
    
    private final List<ErrorReporter.ErrorReport> reportedErrors = new CopyOnWriteArrayList<ErrorReporter.ErrorReport>();
    
    public static final BufferedErrorReporter.Companion Companion = new BufferedErrorReporter.Companion();
    
    @Metadata(mv = {1, 1, 16}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0003", d2 = {"Lcom/raltalor/purple/android/app/purple/errors/PreviewAppErrorReporter$Companion;", "Lmu/KLogging;", "()V", "app-purple_release"})
    public static final class Companion extends KLogging {
        
        private Companion() {
            super();
        }
    }
    
    public BufferedErrorReporter() {
        super();
        PublishSubject<ErrorReporter.ErrorReport> subject = PublishSubject.create();
        this.errorPublishSubject = subject;
    }
    
    private final Observable<ErrorReporter.ErrorReport> errorBacklog() {
        Observable<ErrorReporter.ErrorReport> observable = Observable.create(new ObservableOnSubscribe<ErrorReporter.ErrorReport>() {
        
            @Override
            public final void subscribe(ObservableEmitter<ErrorReporter.ErrorReport> emitter) {
                List<ErrorReporter.ErrorReport> list = BufferedErrorReporter.this.reportedErrors;
                Iterable<ErrorReporter.ErrorReport> snapshot = (Iterable)CollectionsKt.toList((Iterable<ErrorReporter.ErrorReport>)list);
                final Iterator it = snapshot.iterator();
                while (it.hasNext()) {
                    ErrorReporter.ErrorReport error = (ErrorReporter.ErrorReport)it.next();
                    // once disposed, the remaining errors stay in the backlog
                    if (emitter.isDisposed()) {
                        continue;
                    }
                    emitter.onNext(error);
                    list = BufferedErrorReporter.this.reportedErrors;
                    list.remove(error);
                }
                emitter.onComplete();
            }
        });
        return observable;
    }
    
    @Override
    public void reportError(ErrorReporter.ErrorReport error) {
        Companion.getLogger().debug(new ReportErrorLog(error));
        PublishSubject<ErrorReporter.ErrorReport> subject = this.errorPublishSubject;
        if (subject.hasObservers()) {
            Companion.getLogger().debug(PublishLog.INSTANCE);
            subject = this.errorPublishSubject;
            subject.onNext(error);
            return;
        }
        Companion.getLogger().debug(BacklogLog.INSTANCE);
        List<ErrorReporter.ErrorReport> list = this.reportedErrors;
        list.add(error);
    }
    
    @Override
    public Observable<ErrorReporter.ErrorReport> getErrors() {
        Observable<ErrorReporter.ErrorReport> observable = this.errorBacklog().concatWith(this.errorPublishSubject.hide());
        return observable;
    }
}
