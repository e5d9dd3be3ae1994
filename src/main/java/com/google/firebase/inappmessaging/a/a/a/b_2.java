/*
 * Builds the in-app messaging instance from five caller-supplied inputs by wiring a graph of
 * javax.inject providers. The nested builder null-checks each input and refuses to build until all
 * five are set. The constructor then runs a(...) once to assign every provider field. Most leaf
 * providers are small adapter classes that each forward to one accessor of the d instance; others
 * come from factories on the listener and messaging inputs. Providers are wired bottom-up into y,
 * E and F, which feed G, and a() on the component returns G.get().
 */
package com.google.firebase.inappmessaging.a.a.a;

import android.app.Application;

import com.google.firebase.inappmessaging.a.a.b.as;
import com.google.firebase.inappmessaging.a.a.b.v;
import com.google.firebase.inappmessaging.a.a.b.w;
import com.google.firebase.inappmessaging.a.a.b.x;
import com.google.firebase.inappmessaging.a.al;
import com.google.firebase.inappmessaging.a.am;
import com.google.firebase.inappmessaging.a.ax;
import com.google.firebase.inappmessaging.a.ci;
import com.google.firebase.inappmessaging.a.cl;
import com.google.firebase.inappmessaging.a.cq;
import com.google.firebase.inappmessaging.a.cu;
import com.google.firebase.inappmessaging.a.cx;
import com.google.firebase.inappmessaging.a.di;
import com.google.firebase.inappmessaging.a.dk;
import com.google.firebase.inappmessaging.a.dm;
import com.google.firebase.inappmessaging.a.s;
import com.google.firebase.inappmessaging.a.t;

import dagger.internal.Preconditions;

import io.grpc.ak;

import javax.inject.Provider;

public final class b_2 implements com.google.firebase.inappmessaging.a.a.a.a_2 {
    /**
     * These provider fields are assigned only inside a(...), which the constructor calls, so none
     * is null once construction finishes; they cannot be final because a separate method assigns
     * them.
     */
    private Provider<com.google.firebase.b_2> A;
    private Provider<com.google.android.datatransport.f> B;
    private Provider<com.google.firebase.analytics.connector.a_2> C;
    private Provider<com.google.firebase.inappmessaging.a.o> D;
    private Provider<cl> E;
    private Provider<s> F;
    private Provider<com.google.firebase.inappmessaging.d> G;
    private Provider<io.reactivex.c.a_2<String>> c_3;
    private Provider<io.reactivex.c.a_2<String>> d;
    private Provider<com.google.firebase.inappmessaging.a.f> e_3;
    private Provider<com.google.firebase.inappmessaging.a.b.a_2> f_3;
    private Provider<io.grpc.e> g_3;
    private Provider<ak> h_3;
    private Provider<com.google.internal.firebase.inappmessaging.v1.a.k.a_2> i_3;
    private Provider<com.google.firebase.inappmessaging.a.ak> j_3;
    private Provider<Application> k_3;
    private Provider<cu> l;
    private Provider<com.google.firebase.inappmessaging.a.d> m;
    private Provider<com.google.firebase.inappmessaging.a.c> n;
    private Provider<di> o;
    private Provider<am> p;
    private Provider<cx> q;
    private Provider<com.google.firebase.inappmessaging.model.m> r;
    private Provider<dk> s;
    private Provider<dm> t_2;
    private Provider<com.google.firebase.installations.h> u;
    private Provider<com.google.firebase.a.d> v;
    private Provider<com.google.firebase.inappmessaging.a.m> w_2;
    private Provider<com.google.firebase.inappmessaging.a.a_2> x_2;
    private Provider<ax> y;
    private Provider<cq> z;
    private final com.google.firebase.inappmessaging.a.a.a.d a;
    private final com.google.firebase.inappmessaging.a.a.b.d b;

    /**
     * The builder passes its fields as b, c, d, a, e to match this parameter order, which differs
     * from the builder's own field order.
     */
    private b_2(
            com.google.firebase.inappmessaging.a.a.b.d messagingModuleParam,
            v messagingListenerModuleParam,
            com.google.firebase.inappmessaging.a.a.a.d appModuleParam,
            com.google.firebase.inappmessaging.a.a_2 appComponentParam,
            com.google.android.datatransport.f transportFactoryParam) {
        this.a = appModuleParam;
        this.b = messagingModuleParam;
        // Wiring reads only its parameters, not the two final fields just stored.
        a(
                messagingModuleParam, messagingListenerModuleParam, appModuleParam, appComponentParam, transportFactoryParam);
    }

    /**
     * Returns a fresh builder on each call; builders share no state, so each build yields its own
     * provider graph.
     */
    public static com.google.firebase.inappmessaging.a.a.a.a_2.a_3 b() {
        return new a_2();
    }

    /**
     * Assigns providers in dependency order. Each factory receives the current field values as
     * arguments, so a provider must be assigned before any line that passes it on, or the factory
     * would receive null. For example, g_3 and h_3 are set before i_3, i_3 before j_3, and j_3
     * before m.
     */
    private void a(
            final com.google.firebase.inappmessaging.a.a.b.d messagingModuleParam,
            final v messagingListenerModuleParam,
            final com.google.firebase.inappmessaging.a.a.a.d appModuleParam,
            final com.google.firebase.inappmessaging.a.a_2 appComponentParam,
            final com.google.android.datatransport.f transportFactoryParam) {
        // Leaf adapters over d: c_3 forwards to e(), d to f(), e_3 to k(), f_3 to m() and g_3 to
        // c().
        this.c_3 = new d(appModuleParam);
        this.d = new n(appModuleParam);
        this.e_3 = new g(appModuleParam);
        this.f_3 = new h(appModuleParam);
        this.g_3 = new k(appModuleParam);
        // h_3 comes from the listener input's factory and, together with g_3, feeds i_3.
        this.h_3 = w.a(messagingListenerModuleParam);
        // dagger.a.c.a wraps the provider built by x.a. The same wrapping is applied to j_3, m, y,
        // E and G, while h_3, s, t_2, u, w_2, A and F are left unwrapped.
        this.i_3 = dagger.a.c.a(x.a(messagingListenerModuleParam, g_3, h_3));
        this.j_3 = dagger.a.c.a(al.a(i_3));
        // k_3 and l forward to o() and b() on d, and m is their only consumer.
        this.k_3 = new f(appModuleParam);
        this.l = new m(appModuleParam);
        this.m =
                dagger.a.c.a(
                        com.google.firebase.inappmessaging.a.a.b.e.a(messagingModuleParam, j_3, k_3, l));
        // Adapters n, o, p, q and r forward to h(), d(), l(), n() and p() on d. All five feed y,
        // and all except n also feed F.
        this.n = new c(appModuleParam);
        this.o = new q(appModuleParam);
        this.p = new l(appModuleParam);
        this.q = new p(appModuleParam);
        this.r = new e(appModuleParam);
        // s is shared: t_2 and w_2 both receive this same provider, so it must be assigned before
        // either.
        this.s = com.google.firebase.inappmessaging.a.a.b.i.a(messagingModuleParam);
        this.t_2 = com.google.firebase.inappmessaging.a.a.b.j.a(messagingModuleParam, s);
        // u feeds y, E and G alike.
        this.u = com.google.firebase.inappmessaging.a.a.b.h.a(messagingModuleParam);
        // v forwards to j() on d, and w_2 is its only consumer.
        this.v = new j(appModuleParam);
        this.w_2 = com.google.firebase.inappmessaging.a.a.b.f.a(messagingModuleParam, s, v);
        // dagger.a.e.a turns the caller's controller object into a provider, and y is its only
        // consumer; B is built the same way from the transport factory.
        this.x_2 = dagger.a.e.a(appComponentParam);
        // y joins fourteen providers passed by position. Several arguments share a type, such as
        // c_3 and d, which are both io.reactivex.c.a_2<String>, so swapping them would still
        // compile but wire the wrong sources.
        this.y =
                dagger.a.c.a(
                        ci.a(
                                c_3,
                                d,
                                e_3,
                                f_3,
                                m,
                                n,
                                o,
                                p,
                                q,
                                r,
                                t_2,
                                u,
                                w_2,
                                x_2));
        // z forwards to g() on d, and G is its only consumer.
        this.z = new o(appModuleParam);
        // A comes from the messaging input, and E is its only consumer.
        this.A = com.google.firebase.inappmessaging.a.a.b.g.a(messagingModuleParam);
        this.B = dagger.a.e.a(transportFactoryParam);
        // C forwards to i() on d. D forwards to q() and is shared by E and G.
        this.C = new b_3(appModuleParam);
        this.D = new i(appModuleParam);
        // E combines six providers, including u and f_3, which y also takes, and E is itself
        // consumed by F.
        this.E =
                dagger.a.c.a(
                        as.a(
                                A,
                                B,
                                C,
                                u,
                                f_3,
                                D));
        // F reuses eight providers already given to y or E, and G is its only consumer.
        this.F =
                t.a(
                        p,
                        f_3,
                        o,
                        q,
                        e_3,
                        r,
                        E,
                        w_2);
        // G is the root of the graph; it depends on y, F and D, so it is assigned last.
        this.G =
                dagger.a.c.a(
                        com.google.firebase.inappmessaging.k.a(
                                y,
                                z,
                                w_2,
                                u,
                                F,
                                D));
    }

    @Override
    public com.google.firebase.inappmessaging.d a() {
        // G is read here only after a(...) has assigned it during construction.
        return G.get();
    }

    /**
     * Collects the five inputs. Each setter rejects null and returns the builder for chaining, and
     * a later call for the same input replaces the earlier value.
     */
    private static final class a_2 implements com.google.firebase.inappmessaging.a.a.a.a_2.a_3 {
        private com.google.firebase.inappmessaging.a.a_2 a;
        private com.google.firebase.inappmessaging.a.a.b.d b;
        private v c;
        private com.google.firebase.inappmessaging.a.a.a.d d;
        private com.google.android.datatransport.f e;

        @Override
        public com.google.firebase.inappmessaging.a.a.a.a_2 a() {

            // Each check throws if its field was never set, naming the missing type. With all five
            // present it builds a new component, so calling a() twice yields two independent
            // graphs.
            Preconditions.checkBuilderRequirement(a, com.google.firebase.inappmessaging.a.a_2.class);
            Preconditions.checkBuilderRequirement(b, com.google.firebase.inappmessaging.a.a.b.d.class);
            Preconditions.checkBuilderRequirement(c, v.class);
            Preconditions.checkBuilderRequirement(d, com.google.firebase.inappmessaging.a.a.a.d.class);
            Preconditions.checkBuilderRequirement(e, com.google.android.datatransport.f.class);
            // Fields are passed in constructor order, not declaration order.
            return new b_2(b, c, d, a, e);
        }

        /**
         * Each interface overload delegates to the b(...) overload with the same parameter type,
         * which does the null check and storing.
         */
        @Override
        public com.google.firebase.inappmessaging.a.a.a.a_2.a_3 a(com.google.android.datatransport.f transportFactory) {

            return b(transportFactory);
        }

        @Override
        public com.google.firebase.inappmessaging.a.a.a.a_2.a_3 a(com.google.firebase.inappmessaging.a.a.b.d messagingModule) {

            return b(messagingModule);
        }

        @Override
        public com.google.firebase.inappmessaging.a.a.a.a_2.a_3 a(v listenerModule) {

            return b(listenerModule);
        }

        @Override
        public com.google.firebase.inappmessaging.a.a.a.a_2.a_3 a(com.google.firebase.inappmessaging.a.a.a.d appModule) {

            return b(appModule);
        }

        @Override
        public com.google.firebase.inappmessaging.a.a.a.a_2.a_3 a(com.google.firebase.inappmessaging.a.a_2 controller) {

            return b(controller);
        }

        /**
         * Preconditions.checkNotNull throws NullPointerException on null, so a null input fails
         * when it is set rather than at build time.
         */
        public a_2 b(com.google.android.datatransport.f transportFactory) {
            this.e = Preconditions.checkNotNull(transportFactory);
            return this;
        }

        public a_2 b(com.google.firebase.inappmessaging.a.a.b.d messagingModule) {
            this.b = Preconditions.checkNotNull(messagingModule);
            return this;
        }

        public a_2 b(v listenerModule) {
            this.c = Preconditions.checkNotNull(listenerModule);
            return this;
        }

        public a_2 b(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.d = Preconditions.checkNotNull(appModule);
            return this;
        }

        public a_2 b(com.google.firebase.inappmessaging.a.a_2 controller) {
            this.a = Preconditions.checkNotNull(controller);
            return this;
        }
    }

    // Adapters that expose single bindings of the shared component as providers.
    private static class l implements Provider {
        /**
         * Forwards to l() and is used as p.
         */
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        l(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        /**
         * get() is declared to return Object because the class implements the raw Provider type;
         * a() gives the typed result.
         */
        @Override
        public Object get() {
            return a();
        }

        /**
         * Calls the accessor on every get() and keeps no result of its own; a null result throws
         * NullPointerException carrying the message. Each adapter below follows this pattern with
         * a different accessor.
         */
        public am a() {
            return Preconditions.checkNotNull(
                    a.l(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to i() and is used as C.
     */
    private static class b_3 implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        b_3(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public com.google.firebase.analytics.connector.a_2 a() {
            return Preconditions.checkNotNull(
                    a.i(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to o() and is used as k_3.
     */
    private static class f implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        f(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public Application a() {
            return Preconditions.checkNotNull(
                    a.o(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to h() and is used as n.
     */
    private static class c implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        c(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public com.google.firebase.inappmessaging.a.c a() {
            return Preconditions.checkNotNull(
                    a.h(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to g() and is used as z.
     */
    private static class o implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        o(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public cq a() {
            return Preconditions.checkNotNull(
                    a.g(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to m() and is used as f_3.
     */
    private static class h implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        h(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public com.google.firebase.inappmessaging.a.b.a_2 a() {
            return Preconditions.checkNotNull(
                    a.m(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to b() and is used as l.
     */
    private static class m implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        m(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public cu a() {
            return Preconditions.checkNotNull(
                    a.b(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to n() and is used as q.
     */
    private static class p implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        p(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public cx a() {
            return Preconditions.checkNotNull(
                    a.n(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to d() and is used as o.
     */
    private static class q implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        q(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public di a() {
            return Preconditions.checkNotNull(
                    a.d(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to k() and is used as e_3.
     */
    private static class g implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        g(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public com.google.firebase.inappmessaging.a.f a() {
            return Preconditions.checkNotNull(
                    a.k(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to j() and is used as v.
     */
    private static class j implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        j(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public com.google.firebase.a.d a() {
            return Preconditions.checkNotNull(
                    a.j(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to c() and is used as g_3.
     */
    private static class k implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        k(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public io.grpc.e a() {
            return Preconditions.checkNotNull(
                    a.c(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to p() and is used as r.
     */
    private static class e implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        e(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public com.google.firebase.inappmessaging.model.m a() {
            return Preconditions.checkNotNull(
                    a.p(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to q() and is used as D.
     */
    private static class i implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        i(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public com.google.firebase.inappmessaging.a.o a() {
            return Preconditions.checkNotNull(
                    a.q(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to e() and is used as c_3.
     */
    private static class d implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        d(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public io.reactivex.c.a_2<String> a() {
            return Preconditions.checkNotNull(
                    a.e(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Forwards to f() and is used as d.
     */
    private static class n implements Provider {
        private final com.google.firebase.inappmessaging.a.a.a.d a;

        n(com.google.firebase.inappmessaging.a.a.a.d appModule) {
            this.a = appModule;

        }

        @Override
        public Object get() {
            return a();
        }

        public io.reactivex.c.a_2<String> a() {
            return Preconditions.checkNotNull(
                    a.f(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
