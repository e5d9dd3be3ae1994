/*
 * Implements d by serving each accessor from a provider graph that the constructor builds once.
 * The nested builder holds ten inputs: seven are created with their no-argument constructors when
 * absent, and three must be set or the build fails. The constructor keeps two inputs for direct
 * use by m() and p(), then a(...) wires the providers in dependency order, starting from the
 * Application provider c_3. Most accessors return get() on a single provider field.
 */
package com.google.firebase.inappmessaging.a.a.a;

import android.app.Application;

import com.google.firebase.inappmessaging.a.a.b.ab;
import com.google.firebase.inappmessaging.a.a.b.ac;
import com.google.firebase.inappmessaging.a.a.b.ad;
import com.google.firebase.inappmessaging.a.a.b.ae;
import com.google.firebase.inappmessaging.a.a.b.af;
import com.google.firebase.inappmessaging.a.a.b.ag;
import com.google.firebase.inappmessaging.a.a.b.ah;
import com.google.firebase.inappmessaging.a.a.b.ai;
import com.google.firebase.inappmessaging.a.a.b.aj;
import com.google.firebase.inappmessaging.a.a.b.ak;
import com.google.firebase.inappmessaging.a.a.b.al;
import com.google.firebase.inappmessaging.a.a.b.an;
import com.google.firebase.inappmessaging.a.a.b.ao;
import com.google.firebase.inappmessaging.a.a.b.l;
import com.google.firebase.inappmessaging.a.a.b.m;
import com.google.firebase.inappmessaging.a.a.b.n;
import com.google.firebase.inappmessaging.a.a.b.p;
import com.google.firebase.inappmessaging.a.a.b.q;
import com.google.firebase.inappmessaging.a.a.b.r;
import com.google.firebase.inappmessaging.a.a.b.s;
import com.google.firebase.inappmessaging.a.a.b.t;
import com.google.firebase.inappmessaging.a.a.b.u;
import com.google.firebase.inappmessaging.a.am;
import com.google.firebase.inappmessaging.a.aw;
import com.google.firebase.inappmessaging.a.cq;
import com.google.firebase.inappmessaging.a.cr;
import com.google.firebase.inappmessaging.a.cu;
import com.google.firebase.inappmessaging.a.cv;
import com.google.firebase.inappmessaging.a.cx;
import com.google.firebase.inappmessaging.a.dh;
import com.google.firebase.inappmessaging.a.di;
import com.google.firebase.inappmessaging.a.dj;
import com.google.firebase.inappmessaging.a.f;
import com.google.firebase.inappmessaging.a.o;
import com.google.firebase.inappmessaging.model.k;

import dagger.internal.Preconditions;

import io.grpc.e;
import io.reactivex.y;

import javax.inject.Provider;

public final class c implements d {
    /**
     * a and b are kept after construction because m() and p() call ao.b and ai.a on them on every
     * call instead of reading a provider.
     */
    private final an a;
    private final ah b;
    /**
     * These fields are assigned only by a(...), so they cannot be final.
     */
    private Provider<cu> d;
    private Provider<Application> c_3;
    private Provider<e> f;
    private Provider<String> e;
    private Provider<di> j;
    private Provider<y> g;
    private Provider<y> h_3;
    private Provider<y> i;
    private Provider<io.reactivex.c.a_2<String>> k;
    private Provider<io.reactivex.c.a_2<String>> l_2;
    private Provider<cq> m_2;
    private Provider<com.google.firebase.inappmessaging.a.c> o_2;
    private Provider<com.google.firebase.analytics.connector.a_2> n;
    private Provider<io.reactivex.c.a_2<String>> p_2;
    private Provider<com.google.firebase.a.d> q;
    private Provider<f> t_2;
    private Provider<am> v;
    private Provider<k> w;
    private Provider<cx> y;
    private Provider<o> z;
    private Provider<cr> r_2;
    private Provider<cr> u_3;
    private Provider<cr> x;
    private Provider<com.google.firebase.inappmessaging.a.b.a_2> s;

    private c(
            s providerModule,
            aj dispatcherModule,
            n networkModule,
            q firebaseDModule,
            com.google.firebase.inappmessaging.a.a.b.y storageModule,
            com.google.firebase.inappmessaging.a.a.b.a_2 bindingModule,
            ad httpModule,
            an viewModuleParam,
            ah modelModuleParam,
            com.google.firebase.inappmessaging.a.a.b.k schedulerModule) {
        // The builder passes its fields a through j in declaration order, matching these
        // parameters one to one.
        this.a = viewModuleParam;
        this.b = modelModuleParam;
        a(
                providerModule,
                dispatcherModule,
                networkModule,
                firebaseDModule,
                storageModule,
                bindingModule,
                httpModule,
                viewModuleParam,
                modelModuleParam,
                schedulerModule);
    }

    /**
     * The builder's constructor is private, so outside code can obtain builders only through this
     * method.
     */
    public static a_2 a() {
        return new a_2();
    }

    /**
     * Each factory receives the current field values, so a provider must be assigned before it is
     * used. c_3 comes first because d, k, r_2, u_3 and x all take it, and r_2 and s must both
     * precede t_2.
     */
    private void a(
            final s providerModule,
            final aj dispatcherModule,
            final n networkModule,
            final q firebaseDModule,
            final com.google.firebase.inappmessaging.a.a.b.y storageModule,
            final com.google.firebase.inappmessaging.a.a.b.a_2 bindingModule,
            final ad httpModule,
            final an viewModuleParam,
            final ah modelModuleParam,
            final com.google.firebase.inappmessaging.a.a.b.k schedulerModule) {
        this.c_3 = dagger.a.c.a(p.a(networkModule));
        this.d = dagger.a.c.a(cv.a(c_3));
        // e comes from the provider input, and f, which backs c(), is its only consumer.
        this.e = dagger.a.c.a(u.a(providerModule));
        this.f =
                dagger.a.c.a(t.a(providerModule, e));
        // g, h_3 and i are three io.reactivex y providers from the dispatcher input. dj.a takes
        // them by position, so their order decides which slot each one fills.
        this.g = dagger.a.c.a(al.a(dispatcherModule));
        this.h_3 =
                dagger.a.c.a(ak.a(dispatcherModule));
        this.i =
                dagger.a.c.a(com.google.firebase.inappmessaging.a.a.b.am.a(dispatcherModule));
        this.j =
                dagger.a.c.a(
                        dj.a(
                                g, h_3, i));
        this.k =
                dagger.a.c.a(
                        r.a(
                                firebaseDModule, c_3));
        // l_2 and m_2 both come from the storage input and back f() and g().
        this.l_2 = dagger.a.c.a(ab.a(storageModule));
        this.m_2 = dagger.a.c.a(ac.a(storageModule));
        // n comes from the scheduler input; i() returns it, and it is also passed into o_2.
        this.n = dagger.a.c.a(l.a(schedulerModule));
        this.o_2 = dagger.a.c.a(com.google.firebase.inappmessaging.a.a.b.c.a(bindingModule, n));
        this.p_2 = dagger.a.c.a(com.google.firebase.inappmessaging.a.a.b.b_2.a(bindingModule, o_2));
        this.q = dagger.a.c.a(m.a(schedulerModule));
        // r_2, u_3 and x are three cr providers from the http input, each given c_3. They feed
        // t_2, v and y respectively, and because all three share a type, mixing them up would
        // still compile.
        this.r_2 = dagger.a.c.a(ae.a(httpModule, c_3));
        // s is the only provider here that dagger.a.c.a does not wrap, and both t_2 and y take it.
        this.s = ao.a(viewModuleParam);
        this.t_2 = dagger.a.c.a(com.google.firebase.inappmessaging.a.l.a(r_2, c_3, s));
        this.u_3 = dagger.a.c.a(af.a(httpModule, c_3));
        this.v = dagger.a.c.a(aw.a(u_3));
        this.w = dagger.a.c.a(com.google.firebase.inappmessaging.model.l.b());
        this.x = dagger.a.c.a(ag.a(httpModule, c_3));
        this.y = dagger.a.c.a(dh.a(x, s));
        // Like c_3, z comes from the network input, and it backs q().
        this.z = dagger.a.c.a(com.google.firebase.inappmessaging.a.a.b.o.a(networkModule));

    }

    @Override
    public cu b() {

        // d is built by cv.a from the Application provider c_3.
        return d.get();
    }

    @Override
    public di d() {


        // j combines the three dispatcher-derived providers.
        return j.get();
    }

    @Override
    public io.reactivex.c.a_2<String> e() {


        // k is built by r.a from the firebaseD input and c_3.
        return k.get();
    }

    @Override
    public io.reactivex.c.a_2<String> f() {

        return l_2.get();
    }

    @Override
    public cq g() {


        return m_2.get();
    }

    @Override
    public e c() {


        return f.get();
    }

    @Override
    public com.google.firebase.inappmessaging.a.c h() {


        return o_2.get();
    }

    @Override
    public com.google.firebase.analytics.connector.a_2 i() {


        return n.get();
    }

    @Override
    public com.google.firebase.a.d j() {


        return q.get();
    }

    @Override
    public f k() {


        return t_2.get();
    }

    @Override
    public am l() {


        return v.get();
    }

    @Override
    public com.google.firebase.inappmessaging.a.b.a_2 m() {
        // This reads no provider field; it calls ao.b on the stored view input each time, while s
        // wraps that same input through ao.a for t_2 and y.
        return ao.b(
                a);
    }

    @Override
    public cx n() {


        return y.get();
    }

    @Override
    public Application o() {


        // c_3 is the root provider from which d, k, r_2, u_3 and x were built.
        return c_3.get();
    }

    @Override
    public com.google.firebase.inappmessaging.model.m p() {


        // Like m(), this calls ai.a on the stored input b rather than reading a provider field.
        return ai.a(
                b);
    }

    @Override
    public o q() {


        return z.get();
    }

    public static final class a_2 {
        private s a;
        private aj b;
        private n c;
        private q d;
        private com.google.firebase.inappmessaging.a.a.b.y e;
        private com.google.firebase.inappmessaging.a.a.b.a_2 f;
        private ad g;
        private an h_3;
        private ah i;
        private com.google.firebase.inappmessaging.a.a.b.k j;

        private a_2() {
        }

        public d a() {
            // Modules that take no arguments are created when not supplied.
            if (a == null) {
                // Defaults are written back into the builder, so a second a() call reuses the same
                // default instances for every component it builds.
                this.a = new s();
            }
            if (b == null) {
                this.b = new aj();
            }
            // Inputs of types n, y and k have no default; checkBuilderRequirement throws if their
            // setter was never called.
            Preconditions.checkBuilderRequirement(c, n.class);
            if (d == null) {
                this.d = new q();
            }
            Preconditions.checkBuilderRequirement(e, com.google.firebase.inappmessaging.a.a.b.y.class);
            if (f == null) {
                this.f = new com.google.firebase.inappmessaging.a.a.b.a_2();
            }
            if (g == null) {
                this.g = new ad();
            }
            if (h_3 == null) {
                this.h_3 = new an();
            }
            if (i == null) {
                this.i = new ah();
            }
            Preconditions.checkBuilderRequirement(j, com.google.firebase.inappmessaging.a.a.b.k.class);
            // Each call builds a new c, so the provider graphs are separate even when module
            // instances are shared.
            return new c(
                    a,
                    b,
                    c,
                    d,
                    e,
                    f,
                    g,
                    h_3,
                    i,
                    j);
        }

        /**
         * Setters exist only for these four inputs; each rejects null with NullPointerException
         * and returns the builder. The other six fields have no setter, so they always take their
         * defaults.
         */
        public a_2 a(com.google.firebase.inappmessaging.a.a.b.k schedulerModule) {
            this.j = Preconditions.checkNotNull(schedulerModule);
            return this;
        }

        public a_2 a(com.google.firebase.inappmessaging.a.a.b.a_2 bindingModule) {
            this.f = Preconditions.checkNotNull(bindingModule);
            return this;
        }

        public a_2 a(com.google.firebase.inappmessaging.a.a.b.y storageModule) {
            this.e = Preconditions.checkNotNull(storageModule);
            return this;
        }

        public a_2 a(n networkModule) {
            this.c = Preconditions.checkNotNull(networkModule);
            return this;
        }
    }
}
