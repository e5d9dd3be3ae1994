package com.raltalor.purple.android.commons.network;

import java.io.IOException;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.Interceptor;
import okhttp3.Response;

@Metadata(mv = {1, 1, 16}, d1 = "\0 \n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \t2\u00020\u0001:\u0001\tB\u000f\b\u0002\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0010\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH\u0016R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\n", d2 = {"Lcom/raltalor/purple/android/commons/network/UserAgentInterceptor;", "Lokhttp3/Interceptor;", "userAgent", "", "(Ljava/lang/String;)V", "intercept", "Lokhttp3/Response;", "chain", "Lokhttp3/Interceptor$Chain;", "Companion", "commons-network_release"})
public final class UserAgentInterceptor implements Interceptor {
    public static final Companion Companion;
    private final String userAgent;

    static {
        Companion = new Companion((DefaultConstructorMarker) null);
    }

    private UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    public UserAgentInterceptor(String userAgent, DefaultConstructorMarker marker) {
        this(userAgent);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", this.userAgent).build());
    }

    public static final UserAgentInterceptor forAppNameAndVersion(String appName, String version) {
        return Companion.forAppNameAndVersion(appName, version);
    }

    @Metadata(mv = {1, 1, 16}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0018\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\u0006H\u0007\u00a8\u0006\b", d2 = {"Lcom/raltalor/purple/android/commons/network/UserAgentInterceptor$Companion;", "", "()V", "forAppNameAndVersion", "Lcom/raltalor/purple/android/commons/network/UserAgentInterceptor;", "appName", "", "version", "commons-network_release"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final UserAgentInterceptor forAppNameAndVersion(String appName, String version) {
            return new UserAgentInterceptor(appName + "/" + version + " " + System.getProperty("http.agent"), null);
        }
    }
}
