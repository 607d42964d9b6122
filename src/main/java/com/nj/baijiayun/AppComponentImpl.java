/*
 * Builds the app's dependency graph with dagger.android. A root component, made through builder(),
 * gives the application one dispatching injector per Android component kind, and only the activity
 * dispatcher has entries. Each of the four listed activity classes maps to a provider of a
 * builder. Seeding that builder with the activity and calling build yields a subcomponent whose
 * initialize wires Retrofit, API and presenter providers, and whose inject puts a presenter and a
 * child fragment injector into the activity. The MainActivity and LoginActivity subcomponents also
 * map fragment classes to nested fragment subcomponents that reuse the parent's cached API
 * providers.
 */
package com.nj.baijiayun;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.nj.baijiayun.module_common.base.AppPresenterFactory;
import com.nj.baijiayun.module_common.base.BaseAppActivityInjector;
import com.nj.baijiayun.module_common.base.BaseAppFragmentInjector;
import com.nj.baijiayun.module_common.inject.module.AppModule_ProvideApiServiceFactory;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.MainActivitySubcomponent;
import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_main.api.MainModule_ProvideMainApiFactory;
import com.nj.baijiayun.module_main.fragments.HomeMainFragment;
import com.nj.baijiayun.module_main.fragments.HomeMainFragment_MembersInjector;
import com.nj.baijiayun.module_main.fragments.SelectCourseFragment;
import com.nj.baijiayun.module_main.fragments.SelectCourseFragment_MembersInjector;
import com.nj.baijiayun.module_main.fragments.UserFragment;
import com.nj.baijiayun.module_main.mvp.contract.HomePresenter;
import com.nj.baijiayun.module_main.mvp.contract.CourseListPresenter;
import com.nj.baijiayun.module_main.mvp.contract.UserPresenter;
import com.nj.baijiayun.module_main.mvp.di.HomeMainFragmentSubcomponent;
import com.nj.baijiayun.module_main.mvp.di.SelectCourseFragmentSubcomponent;
import com.nj.baijiayun.module_main.mvp.di.UserFragmentSubcomponent;
import com.nj.baijiayun.module_main.mvp.presenter.HomePresenterFactory;
import com.nj.baijiayun.module_main.mvp.presenter.CourseListPresenterFactory;
import com.nj.baijiayun.module_main.mvp.presenter.UserPresenterFactory;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.ForgetPwdActivitySubcomponent;
import com.nj.baijiayun.module_public.LoginActivitySubcomponent;
import com.nj.baijiayun.module_public.SetPwdActivitySubcomponent;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.api.CouponModule_ProvideCouponApiFactory;
import com.nj.baijiayun.module_public.fragment.LoginByCodeFragment;
import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;
import com.nj.baijiayun.module_public.mvp.login.LoginPresenter;
import com.nj.baijiayun.module_public.presenter.ResetPwdPresenter;
import com.nj.baijiayun.module_public.mvp.di.LoginByCodeFragmentSubcomponent;
import com.nj.baijiayun.module_public.mvp.di.LoginByPwdFragmentSubcomponent;
import com.nj.baijiayun.module_public.mvp.presenter.LoginPresenterFactory;
import com.nj.baijiayun.module_public.presenter.PwdLoginPresenterFactory;
import com.nj.baijiayun.module_public.presenter.ResetPwdPresenterFactory;
import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;
import com.nj.baijiayun.module_public.ui.LoginActivity;
import com.nj.baijiayun.module_public.ui.SetPwdActivity;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Root of the graph. It can only be made through builder(), because the constructor is private.
 * Its state is the four activity builder providers, which initialize fills once and
 * activityInjectorMap reads on every dispatch.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Provider of LoginActivity subcomponent builders. It is assigned in initialize, and it must
     * be non-null before activityInjectorMap runs, or the map would hold a null provider for
     * LoginActivity.
     */
    private Provider<com.nj.baijiayun.module_public.LoginActivitySubcomponent.LoginActivitySubcomponentFactory>
            loginActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_public.ForgetPwdActivitySubcomponent.ForgetPwdActivitySubcomponentFactory>
            forgetPwdActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_public.SetPwdActivitySubcomponent.SetPwdActivitySubcomponentFactory>
            setPwdActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_main.MainActivitySubcomponent.MainActivitySubcomponentFactory>
            mainActivitySubcomponentBuilder;

    /**
     * This is the only way in from outside. The caller must pass a non-null Application through
     * application(...) before build(), or build throws.
     */
    public static AppComponent.AppComponentBuilder builder() {


        return new Builder();

    }

    /**
     * Each call makes a new dispatcher over a freshly built activity map. injectApplication calls
     * it once per inject(BaseApp), so the application gets one dispatcher per injection.
     */
    private dagger.android.DispatchingAndroidInjector<Activity> activityInjector() {

        return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectorMap());

    }

    /**
     * The receiver, content provider, framework fragment and service dispatchers below are all
     * built over empty maps. No class of those kinds has a factory here; only activities have
     * entries in this component.
     */
    private dagger.android.DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {

        return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends BroadcastReceiver>, Provider<dagger.android.AndroidInjector.Factory<? extends BroadcastReceiver>>>emptyMap());

    }

    private dagger.android.DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {

        return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends ContentProvider>, Provider<dagger.android.AndroidInjector.Factory<? extends ContentProvider>>>emptyMap());

    }

    /**
     * This is the framework android.app.Fragment. Support-library fragments are dispatched by each
     * activity subcomponent's own childFragmentInjector, not by this dispatcher.
     */
    private dagger.android.DispatchingAndroidInjector<Fragment> fragmentInjector() {

        return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends Fragment>>>emptyMap());

    }

    private dagger.android.DispatchingAndroidInjector<Service> serviceInjector() {

        return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends Service>, Provider<dagger.android.AndroidInjector.Factory<? extends Service>>>emptyMap());

    }

    /**
     * Activities are looked up by their exact runtime class, so a subclass of a listed activity is
     * not matched. Adding an activity means adding a field, a provider in initialize and a put
     * here, and raising the capacity passed to newMapBuilder so it still equals the entry count
     * (4 now).
     */
    private Map<Class<? extends Activity>, Provider<dagger.android.AndroidInjector.Factory<? extends Activity>>> activityInjectorMap() {

        // Each typed provider is cast to raw Provider because Java generics are invariant. A
        // provider of a specific subcomponent factory type cannot be passed where the map's value
        // type is expected without this unchecked cast.
        return dagger.internal.MapBuilder.<Class<? extends Activity>, Provider<dagger.android.AndroidInjector.Factory<? extends Activity>>>newMapBuilder(4)

                .put(com.nj.baijiayun.module_public.ui.LoginActivity.class, (Provider) loginActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_public.ui.ForgetPwdActivity.class, (Provider) forgetPwdActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_public.ui.SetPwdActivity.class, (Provider) setPwdActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_main.MainActivity.class, (Provider) mainActivitySubcomponentBuilder)

                .build();

    }

    /**
     * This is reached only from Builder.build, which has already rejected a missing application,
     * so initialize runs on a builder whose application is set.
     */
    private AppComponentImpl(Builder builder) {

        initialize(builder);

    }

    // Each provider hands out a fresh builder for its activity subcomponent.
    private void initialize(final Builder builder) {


        // The anonymous providers capture AppComponentImpl.this. That enclosing instance is what
        // lets the non-static builder classes below be created, since they are inner classes of
        // this component. Nothing is built until the dispatcher calls get().
        this.loginActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_public.LoginActivitySubcomponent.LoginActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_public.LoginActivitySubcomponent.LoginActivitySubcomponentFactory get() {

                return new LoginActivitySubcomponentBuilder();

            }

        };

        this.forgetPwdActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_public.ForgetPwdActivitySubcomponent.ForgetPwdActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_public.ForgetPwdActivitySubcomponent.ForgetPwdActivitySubcomponentFactory get() {

                return new ForgetPwdActivitySubcomponentBuilder();

            }

        };

        this.setPwdActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_public.SetPwdActivitySubcomponent.SetPwdActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_public.SetPwdActivitySubcomponent.SetPwdActivitySubcomponentFactory get() {

                return new SetPwdActivitySubcomponentBuilder();

            }

        };

        this.mainActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_main.MainActivitySubcomponent.MainActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_main.MainActivitySubcomponent.MainActivitySubcomponentFactory get() {

                return new MainActivitySubcomponentBuilder();

            }

        };

    }

    // Hands the dispatching injectors to the application, then marks it as injected.
    private BaseApp injectApplication(BaseApp instance) {

        // Each line builds a new dispatcher. Calling inject on the same application twice replaces
        // its dispatchers with new ones over the same four providers.
        dagger.android.DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());

        dagger.android.DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjector());

        dagger.android.DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());

        dagger.android.DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());

        dagger.android.DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjector());

        dagger.android.DaggerApplication_MembersInjector.injectSetInjected(instance);

        return instance;

    }

    /**
     * This is the public entry for the application. It modifies the given instance in place and
     * discards the returned reference.
     */
    @Override
    public void inject(BaseApp bjyApp) {

        injectApplication(bjyApp);

    }

    /**
     * Holds the application until build. build refuses to make a component while the application
     * is still null.
     */
    static final class Builder implements AppComponent.AppComponentBuilder {
        private Application application;

        private Builder() {}

        /**
         * This delegates to setApplication, so a null argument fails here with a
         * NullPointerException rather than later at build time.
         */
        @Override
        public AppComponent.AppComponentBuilder application(Application application) {

            setApplication(application);

            return this;

        }

        @Override
        public AppComponent build() {

            // This covers a builder whose application(...) was never called. For example,
            // builder().build() throws IllegalStateException with the canonical name of
            // Application followed by " must be set".
            if (application == null) {

                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");

            }

            return new AppComponentImpl(this);

        }

        public Builder setApplication(Application application) {

            // checkNotNull throws NullPointerException on null and otherwise returns its argument,
            // so the field is never set to null through this path.
            this.application = dagger.internal.Preconditions.checkNotNull(application);

            return this;

        }

    }

    /**
     * Builder for one MainActivity subcomponent. seedInstance must come before build. A build
     * without a seeded activity throws IllegalStateException, and a null seed throws
     * NullPointerException at once.
     */
    final class MainActivitySubcomponentBuilder extends MainActivitySubcomponent.MainActivitySubcomponentFactory {
        private MainActivity mainActivity;

        @Override
        public MainActivitySubcomponent build() {

            if (mainActivity == null) {

                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");

            }

            // Each build makes a new subcomponent with its own DoubleCheck caches, so objects
            // cached there are shared only within that one subcomponent.
            return new MainActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(MainActivity instance) {

            this.mainActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    /**
     * Builder for one SetPwdActivity subcomponent. It follows the same seed-then-build rule as the
     * MainActivity builder.
     */
    final class SetPwdActivitySubcomponentBuilder extends SetPwdActivitySubcomponent.SetPwdActivitySubcomponentFactory {
        private SetPwdActivity setPwdActivity;

        @Override
        public SetPwdActivitySubcomponent build() {

            if (setPwdActivity == null) {

                throw new IllegalStateException(SetPwdActivity.class.getCanonicalName() + " must be set");

            }

            return new SetPwdActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(SetPwdActivity instance) {

            this.setPwdActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    /**
     * Builder for one ForgetPwdActivity subcomponent. It follows the same seed-then-build rule,
     * and the seeded activity must be non-null.
     */
    final class ForgetPwdActivitySubcomponentBuilder extends ForgetPwdActivitySubcomponent.ForgetPwdActivitySubcomponentFactory {
        private ForgetPwdActivity forgetPwdActivity;

        @Override
        public ForgetPwdActivitySubcomponent build() {

            if (forgetPwdActivity == null) {

                throw new IllegalStateException(ForgetPwdActivity.class.getCanonicalName() + " must be set");

            }

            return new ForgetPwdActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(ForgetPwdActivity instance) {

            this.forgetPwdActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    /**
     * Builder for one LoginActivity subcomponent. build throws IllegalStateException unless
     * seedInstance has stored a non-null activity first.
     */
    final class LoginActivitySubcomponentBuilder extends LoginActivitySubcomponent.LoginActivitySubcomponentFactory {
        private LoginActivity loginActivity;

        @Override
        public LoginActivitySubcomponent build() {

            if (loginActivity == null) {

                throw new IllegalStateException(LoginActivity.class.getCanonicalName() + " must be set");

            }

            return new LoginActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(LoginActivity instance) {

            this.loginActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    /**
     * Graph for one MainActivity. It creates the cached Retrofit, MainApi, CouponApi and
     * HomePresenter providers that its three fragment subcomponents read through
     * MainActivitySubcomponentImpl.this. Fragments injected through one instance therefore share
     * those objects.
     */
    final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
        /**
         * Holds the HomePresenterFactory that provideHomePresenterProvider wraps. It is kept as a
         * field only after being built from the two API providers.
         */
        private HomePresenterFactory presenterModule;

        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<MainApi> provideMainApiProvider;

        private Provider<CouponApi> provideCouponApiProvider;

        private Provider<HomePresenter> provideHomePresenterProvider;

        private Provider<HomeMainFragmentSubcomponent.HomeMainFragmentSubcomponentFactory> homeMainFragmentSubcomponentBuilder;

        private Provider<UserFragmentSubcomponent.UserFragmentSubcomponentFactory>
                userFragmentSubcomponentBuilder;

        private Provider<SelectCourseFragmentSubcomponent.SelectCourseFragmentSubcomponentFactory>
                selectCourseFragmentSubcomponentBuilder;

        private MainActivitySubcomponentImpl(MainActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        /**
         * Each call makes a new dispatcher over the three-entry fragment map. The activity and all
         * three fragment subcomponents call it, so fragments nested inside those fragments resolve
         * against the same map.
         */
        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap());

        }

        private Map<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>> fragmentInjectorMap() {

            // Capacity 3 matches the three puts. The raw casts are needed for the same invariance
            // reason as in the activity map. Lookup is by the fragment's exact class.
            return dagger.internal.MapBuilder.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>newMapBuilder(3)

                    .put(HomeMainFragment.class, (Provider) homeMainFragmentSubcomponentBuilder)

                    .put(UserFragment.class, (Provider) userFragmentSubcomponentBuilder)

                    .put(SelectCourseFragment.class, (Provider) selectCourseFragmentSubcomponentBuilder)

                    .build();

        }

        /**
         * The fragment builder providers come first, and they are lazy. The API chain after them
         * must stay in order, because each create call reads the provider field's current value.
         */
        private void initialize(final MainActivitySubcomponentBuilder builder) {

            this.homeMainFragmentSubcomponentBuilder = new Provider<HomeMainFragmentSubcomponent.HomeMainFragmentSubcomponentFactory>() {

                @Override
                public HomeMainFragmentSubcomponent.HomeMainFragmentSubcomponentFactory get() {

                    return new HomeMainFragmentSubcomponentBuilder();

                }

            };

            this.userFragmentSubcomponentBuilder = new Provider<UserFragmentSubcomponent.UserFragmentSubcomponentFactory>() {

                @Override
                public UserFragmentSubcomponent.UserFragmentSubcomponentFactory get() {

                    return new UserFragmentSubcomponentBuilder();

                }

            };

            this.selectCourseFragmentSubcomponentBuilder = new Provider<SelectCourseFragmentSubcomponent.SelectCourseFragmentSubcomponentFactory>() {

                @Override
                public SelectCourseFragmentSubcomponent.SelectCourseFragmentSubcomponentFactory get() {

                    return new SelectCourseFragmentSubcomponentBuilder();

                }

            };

            // DoubleCheck caches the first Retrofit per MainActivitySubcomponentImpl instance.
            // Each other activity subcomponent calls AppModule_ProvideApiServiceFactory.create()
            // itself and caches its own Retrofit.
            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            // If this line moved above the one before it, the factory would receive a null
            // provider, because the field value is passed at call time and not looked up later.
            this.provideMainApiProvider = dagger.internal.DoubleCheck.provider(MainModule_ProvideMainApiFactory.create(provideApiServiceProvider));

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            // HomePresenterFactory takes both API providers, so its HomePresenter uses the same
            // cached MainApi and CouponApi that UserFragment and SelectCourseFragment get from
            // this subcomponent.
            this.presenterModule = HomePresenterFactory.create(provideMainApiProvider, provideCouponApiProvider);

            // Once wrapped, every HomeMainFragment injected through this activity subcomponent
            // gets the same HomePresenter instance.
            this.provideHomePresenterProvider = dagger.internal.DoubleCheck.provider(presenterModule);

        }

        private MainActivity injectMainActivity(MainActivity instance) {

            // The activity gets a new presenter from AppPresenterFactory.newInstance() on
            // each injection. It does not use the HomePresenter from this graph.
            BaseAppActivityInjector.injectPresenter(instance, AppPresenterFactory.newInstance());

            // The activity receives its child dispatcher so that HomeMainFragment, UserFragment
            // and SelectCourseFragment attached to it can be injected through the map above.
            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(MainActivity activity) {

            injectMainActivity(activity);

        }

        /**
         * Made once per HomeMainFragment injection, because each provider get() returns a new
         * builder. Its HomeMainPresenter cache therefore belongs to one fragment.
         */
        private final class HomeMainFragmentSubcomponentImpl implements HomeMainFragmentSubcomponent {
            private com.nj.baijiayun.module_public.mvp.presenter.HomeMainPresenterFactory couponPresenterFactory;

            private Provider<com.nj.baijiayun.module_public.mvp.contract.HomeMainPresenter> provideCouponPresenterProvider;

            private HomeMainFragmentSubcomponentImpl(HomeMainFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final HomeMainFragmentSubcomponentBuilder builder) {

                // MainActivitySubcomponentImpl.this reuses the parent's cached CouponApi provider,
                // so the fragment's presenter talks through the activity's single CouponApi and
                // Retrofit.
                this.couponPresenterFactory = com.nj.baijiayun.module_public.mvp.presenter.HomeMainPresenterFactory.create(MainActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.provideCouponPresenterProvider = dagger.internal.DoubleCheck.provider(couponPresenterFactory);

            }

            private HomeMainFragment injectHomeMainFragment(HomeMainFragment instance) {

                // The base presenter slot gets the activity-level HomePresenter. For example, two
                // HomeMainFragments in one MainActivity subcomponent receive the same
                // HomePresenter but different HomeMainPresenters from the later call.
                BaseAppFragmentInjector.injectPresenter(instance, MainActivitySubcomponentImpl.this.provideHomePresenterProvider.get());

                BaseAppFragmentInjector.injectFragmentInjector(instance, MainActivitySubcomponentImpl.this.childFragmentInjector());

                // This second call goes through the fragment's own members injector and passes the
                // HomeMainPresenter cached in this fragment subcomponent.
                HomeMainFragment_MembersInjector.injectPresenter(instance, provideCouponPresenterProvider.get());

                return instance;

            }

            @Override
            public void inject(HomeMainFragment frag) {

                injectHomeMainFragment(frag);

            }

        }

        /**
         * Graph for one UserFragment injection. Its UserPresenter is cached per fragment
         * subcomponent and is built from the parent's MainApi and CouponApi providers.
         */
        private final class UserFragmentSubcomponentImpl implements UserFragmentSubcomponent {
            private UserPresenterFactory userPresenterFactory;

            private Provider<UserPresenter> provideUserPresenterProvider;

            private UserFragmentSubcomponentImpl(UserFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final UserFragmentSubcomponentBuilder builder) {

                // Both providers belong to the parent, so every UserPresenter under one activity
                // subcomponent shares that activity's API objects.
                this.userPresenterFactory = UserPresenterFactory.create(MainActivitySubcomponentImpl.this.provideMainApiProvider, MainActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.provideUserPresenterProvider = dagger.internal.DoubleCheck.provider(userPresenterFactory);

            }

            private UserFragment injectUserFragment(UserFragment instance) {

                // Unlike HomeMainFragment, this fragment gets only one presenter, placed in the
                // base slot.
                BaseAppFragmentInjector.injectPresenter(instance, provideUserPresenterProvider.get());

                BaseAppFragmentInjector.injectFragmentInjector(instance, MainActivitySubcomponentImpl.this.childFragmentInjector());

                return instance;

            }

            @Override
            public void inject(UserFragment frag) {

                injectUserFragment(frag);

            }

        }

        /**
         * Graph for one SelectCourseFragment injection. It caches two presenters: a
         * HomeMainPresenter built on the parent's CouponApi and a CourseListPresenter built on the
         * parent's MainApi.
         */
        private final class SelectCourseFragmentSubcomponentImpl implements SelectCourseFragmentSubcomponent {
            private com.nj.baijiayun.module_public.mvp.presenter.HomeMainPresenterFactory couponPresenterFactory;

            private Provider<com.nj.baijiayun.module_public.mvp.contract.HomeMainPresenter> provideCouponPresenterProvider;

            private CourseListPresenterFactory selectCoursePresenterFactory;

            private Provider<CourseListPresenter> provideSelectCoursePresenterProvider;

            private SelectCourseFragmentSubcomponentImpl(SelectCourseFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final SelectCourseFragmentSubcomponentBuilder builder) {

                this.couponPresenterFactory = com.nj.baijiayun.module_public.mvp.presenter.HomeMainPresenterFactory.create(MainActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.provideCouponPresenterProvider = dagger.internal.DoubleCheck.provider(couponPresenterFactory);

                this.selectCoursePresenterFactory = CourseListPresenterFactory.create(MainActivitySubcomponentImpl.this.provideMainApiProvider);

                this.provideSelectCoursePresenterProvider = dagger.internal.DoubleCheck.provider(selectCoursePresenterFactory);

            }

            private SelectCourseFragment injectSelectCourseFragment(SelectCourseFragment instance) {

                // The base presenter slot gets the HomeMainPresenter. The CourseListPresenter goes
                // in through the fragment's own injector two lines below.
                BaseAppFragmentInjector.injectPresenter(instance, provideCouponPresenterProvider.get());

                BaseAppFragmentInjector.injectFragmentInjector(instance, MainActivitySubcomponentImpl.this.childFragmentInjector());

                // Each fragment subcomponent has its own DoubleCheck caches, so each
                // SelectCourseFragment gets its own CourseListPresenter.
                SelectCourseFragment_MembersInjector.injectPresenter(instance, provideSelectCoursePresenterProvider.get());

                return instance;

            }

            @Override
            public void inject(SelectCourseFragment frag) {

                injectSelectCourseFragment(frag);

            }

        }

        /**
         * Fragment builders are non-static inner classes of MainActivitySubcomponentImpl. They are
         * created only by the providers in its initialize, and they follow the same
         * seed-then-build rule.
         */
        final class HomeMainFragmentSubcomponentBuilder extends HomeMainFragmentSubcomponent.HomeMainFragmentSubcomponentFactory {
            private HomeMainFragment homeMainFragment;

            @Override
            public HomeMainFragmentSubcomponent build() {

                if (homeMainFragment == null) {

                    throw new IllegalStateException(HomeMainFragment.class.getCanonicalName() + " must be set");

                }

                return new HomeMainFragmentSubcomponentImpl(this);

            }

            @Override
            public void seedInstance(HomeMainFragment instance) {

                this.homeMainFragment = dagger.internal.Preconditions.checkNotNull(instance);

            }

        }

        /**
         * Same seed-then-build rule: build throws IllegalStateException unless a non-null
         * UserFragment was seeded first.
         */
        final class UserFragmentSubcomponentBuilder extends UserFragmentSubcomponent.UserFragmentSubcomponentFactory {
            private UserFragment userFragment;

            @Override
            public UserFragmentSubcomponent build() {

                if (userFragment == null) {

                    throw new IllegalStateException(UserFragment.class.getCanonicalName() + " must be set");

                }

                return new UserFragmentSubcomponentImpl(this);

            }

            @Override
            public void seedInstance(UserFragment instance) {

                this.userFragment = dagger.internal.Preconditions.checkNotNull(instance);

            }

        }

        /**
         * Same seed-then-build rule, for SelectCourseFragment.
         */
        final class SelectCourseFragmentSubcomponentBuilder extends SelectCourseFragmentSubcomponent.SelectCourseFragmentSubcomponentFactory {
            private SelectCourseFragment selectCourseFragment;

            @Override
            public SelectCourseFragmentSubcomponent build() {

                if (selectCourseFragment == null) {

                    throw new IllegalStateException(SelectCourseFragment.class.getCanonicalName() + " must be set");

                }

                return new SelectCourseFragmentSubcomponentImpl(this);

            }

            @Override
            public void seedInstance(SelectCourseFragment instance) {

                this.selectCourseFragment = dagger.internal.Preconditions.checkNotNull(instance);

            }

        }

    }

    /**
     * Graph for one SetPwdActivity. It creates its own Retrofit and CouponApi chain and shares
     * none of it with other activity subcomponents.
     */
    private final class SetPwdActivitySubcomponentImpl implements SetPwdActivitySubcomponent {
        private com.nj.baijiayun.module_public.mvp.presenter.SetPwdPresenterFactory setPwdPresenterFactory;

        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<CouponApi> provideCouponApiProvider;

        private Provider<com.nj.baijiayun.module_public.mvp.contract.SetPwdPresenter> provideSetPwdPresenter$module_public_debugProvider;

        private SetPwdActivitySubcomponentImpl(SetPwdActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        private void initialize(final SetPwdActivitySubcomponentBuilder builder) {

            // The order matters here: provideApiServiceProvider must be assigned before the
            // CouponApi factory is created from it, and that provider before the presenter
            // factory.
            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.setPwdPresenterFactory = com.nj.baijiayun.module_public.mvp.presenter.SetPwdPresenterFactory.create(provideCouponApiProvider);

            this.provideSetPwdPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(setPwdPresenterFactory);

        }

        /**
         * The map is empty, so no support fragment under SetPwdActivity has a factory in this
         * dispatcher.
         */
        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private SetPwdActivity injectSetPwdActivity(SetPwdActivity instance) {

            // The SetPwdPresenter is cached per subcomponent, so repeated get() calls within this
            // instance return the same presenter.
            BaseAppActivityInjector.injectPresenter(instance, provideSetPwdPresenter$module_public_debugProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(SetPwdActivity activity) {

            injectSetPwdActivity(activity);

        }

    }

    /**
     * Graph for one ForgetPwdActivity. Its wiring matches SetPwdActivity's but yields a
     * ResetPwdPresenter. It builds its own Retrofit and CouponApi.
     */
    private final class ForgetPwdActivitySubcomponentImpl implements ForgetPwdActivitySubcomponent {
        private com.nj.baijiayun.module_public.presenter.ResetPwdPresenterFactory resetPwdPresenterFactory;

        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<CouponApi> provideCouponApiProvider;

        private Provider<ResetPwdPresenter> provideResetPwdPresenter$module_public_debugProvider;

        private ForgetPwdActivitySubcomponentImpl(ForgetPwdActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        private void initialize(final ForgetPwdActivitySubcomponentBuilder builder) {

            // As in the other activity graphs, each assignment reads the field set on the line
            // before it, so these lines cannot be reordered.
            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.resetPwdPresenterFactory = ResetPwdPresenterFactory.create(provideCouponApiProvider);

            this.provideResetPwdPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(resetPwdPresenterFactory);

        }

        /**
         * The map is empty, so support fragments under ForgetPwdActivity are not dispatched here.
         */
        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private ForgetPwdActivity injectForgetPwdActivity(ForgetPwdActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideResetPwdPresenter$module_public_debugProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(ForgetPwdActivity activity) {

            injectForgetPwdActivity(activity);

        }

    }

    /**
     * Graph for one LoginActivity. It caches Retrofit, CouponApi and LoginPresenter, and it maps
     * two login fragments to nested subcomponents that build their presenters on this CouponApi.
     */
    final class LoginActivitySubcomponentImpl implements LoginActivitySubcomponent {
        private LoginPresenterFactory loginModule;

        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<CouponApi> provideCouponApiProvider;

        private Provider<LoginPresenter> provideLoginPresenter$module_public_debugProvider;

        private Provider<LoginByCodeFragmentSubcomponent.LoginByCodeFragmentSubcomponentFactory>
                loginByCodeFragmentSubcomponentBuilder;

        private Provider<LoginByPwdFragmentSubcomponent.LoginByPwdFragmentSubcomponentFactory>
                loginByPwdFragmentSubcomponentBuilder;

        private LoginActivitySubcomponentImpl(LoginActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap());

        }

        private Map<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>> fragmentInjectorMap() {

            // Capacity 2 matches the two puts. The raw casts get around generic invariance, as in
            // the other maps.
            return dagger.internal.MapBuilder.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>newMapBuilder(2)

                    .put(LoginByCodeFragment.class, (Provider) loginByCodeFragmentSubcomponentBuilder)

                    .put(LoginByPwdFragment.class, (Provider) loginByPwdFragmentSubcomponentBuilder)

                    .build();

        }

        /**
         * The fragment providers are lazy and can come first. The API and presenter lines must
         * keep their order, because each factory receives the provider field's value at that
         * moment.
         */
        private void initialize(final LoginActivitySubcomponentBuilder builder) {

            this.loginByCodeFragmentSubcomponentBuilder = new Provider<LoginByCodeFragmentSubcomponent.LoginByCodeFragmentSubcomponentFactory>() {

                @Override
                public LoginByCodeFragmentSubcomponent.LoginByCodeFragmentSubcomponentFactory get() {

                    return new LoginByCodeFragmentSubcomponentBuilder();

                }

            };

            this.loginByPwdFragmentSubcomponentBuilder = new Provider<LoginByPwdFragmentSubcomponent.LoginByPwdFragmentSubcomponentFactory>() {

                @Override
                public LoginByPwdFragmentSubcomponent.LoginByPwdFragmentSubcomponentFactory get() {

                    return new LoginByPwdFragmentSubcomponentBuilder();

                }

            };

            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.loginModule = LoginPresenterFactory.create(provideCouponApiProvider);

            // LoginPresenterFactory depends only on the CouponApi provider. One LoginPresenter is
            // cached per LoginActivity subcomponent.
            this.provideLoginPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(loginModule);

        }

        private LoginActivity injectLoginActivity(LoginActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideLoginPresenter$module_public_debugProvider.get());

            // The activity's child dispatcher covers LoginByCodeFragment and LoginByPwdFragment
            // only.
            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(LoginActivity activity) {

            injectLoginActivity(activity);

        }

        /**
         * Graph for one LoginByCodeFragment injection. Its SmsLoginPresenter is cached here and
         * built on the parent activity's CouponApi.
         */
        private final class LoginByCodeFragmentSubcomponentImpl implements LoginByCodeFragmentSubcomponent {
            private com.nj.baijiayun.module_public.presenter.SmsLoginPresenterFactory smsLoginPresenterFactory;

            private Provider<com.nj.baijiayun.module_public.presenter.SmsLoginPresenter> provideSmsLoginPresenter$module_public_debugProvider;

            private LoginByCodeFragmentSubcomponentImpl(LoginByCodeFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final LoginByCodeFragmentSubcomponentBuilder builder) {

                // Reading LoginActivitySubcomponentImpl.this means both login fragments in one
                // activity use the same CouponApi and Retrofit.
                this.smsLoginPresenterFactory = com.nj.baijiayun.module_public.presenter.SmsLoginPresenterFactory.create(LoginActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.provideSmsLoginPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(smsLoginPresenterFactory);

            }

            private LoginByCodeFragment injectLoginByCodeFragment(LoginByCodeFragment instance) {

                BaseAppFragmentInjector.injectPresenter(instance, provideSmsLoginPresenter$module_public_debugProvider.get());

                // Using the parent's childFragmentInjector lets fragments nested in this one
                // resolve against the same two-entry map.
                BaseAppFragmentInjector.injectFragmentInjector(instance, LoginActivitySubcomponentImpl.this.childFragmentInjector());

                return instance;

            }

            @Override
            public void inject(LoginByCodeFragment frag) {

                injectLoginByCodeFragment(frag);

            }

        }

        /**
         * Graph for one LoginByPwdFragment injection. Its PwdLoginPresenter is cached per fragment
         * subcomponent and built on the parent's CouponApi.
         */
        private final class LoginByPwdFragmentSubcomponentImpl implements LoginByPwdFragmentSubcomponent {
            private PwdLoginPresenterFactory pwdLoginPresenterFactory;

            private Provider<com.nj.baijiayun.module_public.presenter.PwdLoginPresenter> providePwdLoginPresenter$module_public_debugProvider;

            private LoginByPwdFragmentSubcomponentImpl(LoginByPwdFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final LoginByPwdFragmentSubcomponentBuilder builder) {

                // The CouponApi provider comes from the parent, so this fragment subcomponent does
                // not create its own Retrofit.
                this.pwdLoginPresenterFactory = PwdLoginPresenterFactory.create(LoginActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.providePwdLoginPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(pwdLoginPresenterFactory);

            }

            private LoginByPwdFragment injectLoginByPwdFragment(LoginByPwdFragment instance) {

                BaseAppFragmentInjector.injectPresenter(instance, providePwdLoginPresenter$module_public_debugProvider.get());

                BaseAppFragmentInjector.injectFragmentInjector(instance, LoginActivitySubcomponentImpl.this.childFragmentInjector());

                return instance;

            }

            @Override
            public void inject(LoginByPwdFragment frag) {

                injectLoginByPwdFragment(frag);

            }

        }

        /**
         * Builder for one LoginByCodeFragment subcomponent. It must be seeded with a non-null
         * fragment before build.
         */
        final class LoginByCodeFragmentSubcomponentBuilder extends LoginByCodeFragmentSubcomponent.LoginByCodeFragmentSubcomponentFactory {
            private LoginByCodeFragment loginByCodeFragment;

            @Override
            public LoginByCodeFragmentSubcomponent build() {

                if (loginByCodeFragment == null) {

                    throw new IllegalStateException(LoginByCodeFragment.class.getCanonicalName() + " must be set");

                }

                return new LoginByCodeFragmentSubcomponentImpl(this);

            }

            @Override
            public void seedInstance(LoginByCodeFragment instance) {

                this.loginByCodeFragment = dagger.internal.Preconditions.checkNotNull(instance);

            }

        }

        /**
         * Builder for one LoginByPwdFragment subcomponent. build throws IllegalStateException
         * until seedInstance has stored the fragment.
         */
        final class LoginByPwdFragmentSubcomponentBuilder extends LoginByPwdFragmentSubcomponent.LoginByPwdFragmentSubcomponentFactory {
            private LoginByPwdFragment loginByPwdFragment;

            @Override
            public LoginByPwdFragmentSubcomponent build() {

                if (loginByPwdFragment == null) {

                    throw new IllegalStateException(LoginByPwdFragment.class.getCanonicalName() + " must be set");

                }

                return new LoginByPwdFragmentSubcomponentImpl(this);

            }

            @Override
            public void seedInstance(LoginByPwdFragment instance) {

                this.loginByPwdFragment = dagger.internal.Preconditions.checkNotNull(instance);

            }

        }

    }


}
