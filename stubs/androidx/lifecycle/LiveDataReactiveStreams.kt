// Stands in for androidx.lifecycle:lifecycle-reactivestreams-ktx (the registry here does not serve it): the
// Publisher.toLiveData() extension, a LiveData that is subscribed to the publisher while it has active observers; and
// for androidx.lifecycle:lifecycle-reactivestreams' LiveDataReactiveStreams.fromPublisher, the same LiveData.
@file:JvmName("LiveDataReactiveStreams")
package androidx.lifecycle

import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription
import java.util.concurrent.atomic.AtomicReference

fun <T> Publisher<T>.toLiveData(): LiveData<T> = PublisherLiveData(this)

fun <T> fromPublisher(publisher: Publisher<T>): LiveData<T> = PublisherLiveData(publisher)

private class PublisherLiveData<T>(private val publisher: Publisher<T>) : LiveData<T>() {

    private val subscription = AtomicReference<Subscription?>()

    override fun onActive() {
        publisher.subscribe(object : Subscriber<T> {
            override fun onSubscribe(s: Subscription) {
                if (subscription.compareAndSet(null, s)) s.request(Long.MAX_VALUE) else s.cancel()
            }

            override fun onNext(item: T) = postValue(item)

            override fun onError(t: Throwable) = throw RuntimeException("LiveData does not handle errors", t)

            override fun onComplete() {
                subscription.set(null)
            }
        })
    }

    override fun onInactive() {
        subscription.getAndSet(null)?.cancel()
    }
}
