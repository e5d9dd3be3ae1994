package com.raltalor.purple.android.content.manager.database;

@kotlin.Metadata(mv = {1, 1, 16}, d1 = "\u00002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u0011\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0004\bf\u0018\0*\u0004\b\0\u0010\u00012\u00020\u0002J\u0015\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00028\0H'\u00a2\u0006\u0002\u0010\u0006J\u0015\u0010\u0007\u001a\u00020\b2\u0006\u0010\u0005\u001a\u00028\0H'\u00a2\u0006\u0002\u0010\tJ!\u0010\u0007\u001a\u00020\b2\u0012\u0010\u0005\u001a\n\u0012\u0006\b\u0001\u0012\u00028\u00000\n\"\u00028\0H'\u00a2\u0006\u0002\u0010\u000bJ\u0015\u0010\f\u001a\u00020\r2\u0006\u0010\u0005\u001a\u00028\0H'\u00a2\u0006\u0002\u0010\u000eJ\u0015\u0010\u000f\u001a\u00020\r2\u0006\u0010\u0005\u001a\u00028\0H'\u00a2\u0006\u0002\u0010\u000eJ\u001c\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\r0\u00102\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00028\u00000\u0010H'J\u0015\u0010\u0011\u001a\u00020\b2\u0006\u0010\u0005\u001a\u00028\0H\u0017\u00a2\u0006\u0002\u0010\tJ\u0015\u0010\u0012\u001a\u00020\b2\u0006\u0010\u0005\u001a\u00028\0H'\u00a2\u0006\u0002\u0010\tJ\u0015\u0010\u0013\u001a\u00020\b2\u0006\u0010\u0005\u001a\u00028\0H'\u00a2\u0006\u0002\u0010\t\u00a8\u0006\u0014", d2 = {"Lcom/raltalor/purple/android/content/manager/database/BaseDao;",
        "T", "", "delete", "", "obj", "(Ljava/lang/Object;)I", "insert", "", "(Ljava/lang/Object;)V", "",
        "([Ljava/lang/Object;)V", "insertOrIgnore", "", "(Ljava/lang/Object;)J", "insertOrReplace", "",
        "insertOrUpdate", "update", "updateOrAbort", "content-manager_release"})
public interface BaseDao<T> {
    int delete(T t);

    long insertOrIgnore(T t);

    @kotlin.Metadata(mv = {1, 1, 16})
    public static final class BaseDaoDefaults {
        public static <T> void insertOrUpdate(BaseDao<T> _this, T obj) {
            // An ignored insert yields -1, so the existing row is updated instead
            if (_this.insertOrIgnore(obj) == -1) {
                _this.update(obj);
            }
        }
    }

    void insert(T t);

    void update(T t);
}
