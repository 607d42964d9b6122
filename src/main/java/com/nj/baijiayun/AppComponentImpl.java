package com.nj.baijiayun;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;

import com.nj.baijiayun.module_common.base.AppPresenterFactory_Factory;
import com.nj.baijiayun.module_common.base.BaseAppActivityInjector;
import com.nj.baijiayun.module_common.base.BaseAppFragmentInjector;
import com.nj.baijiayun.module_common.demo.DemoActivity;
import com.nj.baijiayun.module_common.demo.DemoActivitySubcomponent;
import com.nj.baijiayun.module_common.demo.DemoContentModule_ProvideContent$module_common_debugFactory;
import com.nj.baijiayun.module_common.demo.DemoPresenter;
import com.nj.baijiayun.module_common.demo.DemoPresenterFactory;
import com.nj.baijiayun.module_common.demo.DemoTitleModule_ProvideTitle$module_common_debugFactory;
import com.nj.baijiayun.module_common.inject.module.AppModule_ProvideApiServiceFactory;
import com.nj.baijiayun.module_course.CourseSearchActivitySubcomponent;
import com.nj.baijiayun.module_course.LearnCalendarActivitySubcomponent;
import com.nj.baijiayun.module_course.MyCourseActivitySubcomponent;
import com.nj.baijiayun.module_course.MyLearnedCourseDetailActivitySubcomponent;
import com.nj.baijiayun.module_course.WxCourseDetailActivitySubcomponent;
import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_course.api.CourseModule_ProvideCourseApi$module_course_debugFactory;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseDetailIdModule_ProvideCourseId$module_course_debugFactory;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseDetailPresenter;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseDetailPresenterFactory;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseInfoPresenter;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailInjector;
import com.nj.baijiayun.module_course.ui.wx.learnCalendar.LearnCalendarActivity;
import com.nj.baijiayun.module_course.ui.wx.learnCalendar.LearnCalendarPresenter;
import com.nj.baijiayun.module_course.ui.wx.learnCalendar.LearnCalendarPresenterFactory;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.CourseIdModule_ProvideCourseId$module_course_debugFactory;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.CourseIndexModule_ProvideCourseIndex$module_course_debugFactory;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailInjector;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailPresenter;
import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailPresenterFactory;
import com.nj.baijiayun.module_course.ui.wx.mylearnlist.MyCourseActivity;
import com.nj.baijiayun.module_course.ui.wx.mylearnlist.MyCourseFragment;
import com.nj.baijiayun.module_course.ui.wx.mylearnlist.MyCourseFragmentInjector;
import com.nj.baijiayun.module_course.ui.wx.mylearnlist.MyCourseFragmentSubcomponent;
import com.nj.baijiayun.module_course.ui.wx.mylearnlist.MyCoursePresenter;
import com.nj.baijiayun.module_course.ui.wx.mylearnlist.MyCoursePresenterFactory;
import com.nj.baijiayun.module_course.ui.wx.search.CourseSearchActivity;
import com.nj.baijiayun.module_course.ui.wx.search.CourseSearchPresenter;
import com.nj.baijiayun.module_course.ui.wx.search.CourseSearchPresenterFactory;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.MainActivitySubcomponent;
import com.nj.baijiayun.module_main.api.MainApi;
import com.nj.baijiayun.module_main.api.MainModule_ProvideMainApiFactory;
import com.nj.baijiayun.module_main.fragments.HomeMainFragment;
import com.nj.baijiayun.module_main.fragments.HomeMainFragmentInjector;
import com.nj.baijiayun.module_main.fragments.SelectCourseFragment;
import com.nj.baijiayun.module_main.fragments.SelectCourseFragmentInjector;
import com.nj.baijiayun.module_main.fragments.UserFragment;
import com.nj.baijiayun.module_main.mvp.contract.HomePresenter;
import com.nj.baijiayun.module_main.mvp.contract.SelectCoursePresenter;
import com.nj.baijiayun.module_main.mvp.contract.UserPresenter;
import com.nj.baijiayun.module_main.mvp.di.HomeMainFragmentSubcomponent;
import com.nj.baijiayun.module_main.mvp.di.SelectCourseFragmentSubcomponent;
import com.nj.baijiayun.module_main.mvp.di.UserFragmentSubcomponent;
import com.nj.baijiayun.module_main.mvp.presenter.HomePresenterFactory;
import com.nj.baijiayun.module_main.mvp.presenter.SelectCoursePresenterFactory;
import com.nj.baijiayun.module_main.mvp.presenter.UserPresenterFactory;
import com.nj.baijiayun.module_public.BindPhoneActivitySubcomponent;
import com.nj.baijiayun.module_public.ForgetPwdActivitySubcomponent;
import com.nj.baijiayun.module_public.LoginActivitySubcomponent;
import com.nj.baijiayun.module_public.SetPwdActivitySubcomponent;
import com.nj.baijiayun.module_public.api.CouponApi;
import com.nj.baijiayun.module_public.api.CouponModule_ProvideCouponApiFactory;
import com.nj.baijiayun.module_public.fragment.LoginByCodeFragment;
import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;
import com.nj.baijiayun.module_public.mvp.contract.BindPhonePresenter;
import com.nj.baijiayun.module_public.mvp.contract.LoginPresenter;
import com.nj.baijiayun.module_public.mvp.contract.ResetPwdPresenter;
import com.nj.baijiayun.module_public.mvp.di.BindPhoneIdModule_ProvideId$module_public_debugFactory;
import com.nj.baijiayun.module_public.mvp.di.BindPhoneMobileModule_ProvideMobile$module_public_debugFactory;
import com.nj.baijiayun.module_public.mvp.di.LoginByCodeFragmentSubcomponent;
import com.nj.baijiayun.module_public.mvp.di.LoginByPwdFragmentSubcomponent;
import com.nj.baijiayun.module_public.mvp.presenter.BindPhonePresenterFactory;
import com.nj.baijiayun.module_public.mvp.presenter.LoginPresenterFactory;
import com.nj.baijiayun.module_public.presenter.PwdLoginPresenterFactory;
import com.nj.baijiayun.module_public.presenter.ResetPwdPresenterFactory;
import com.nj.baijiayun.module_public.ui.BindPhoneActivity;
import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;
import com.nj.baijiayun.module_public.ui.LoginActivity;
import com.nj.baijiayun.module_public.ui.SetPwdActivity;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AppComponentImpl implements AppComponent {
    private Provider<com.nj.baijiayun.module_common.demo.DemoActivitySubcomponent.DemoActivitySubcomponentFactory>
            demoActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_public.LoginActivitySubcomponent.LoginActivitySubcomponentFactory>
            loginActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_public.ForgetPwdActivitySubcomponent.ForgetPwdActivitySubcomponentFactory>
            forgetPwdActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_public.BindPhoneActivitySubcomponent.BindPhoneActivitySubcomponentFactory>
            bindPhoneActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_public.SetPwdActivitySubcomponent.SetPwdActivitySubcomponentFactory>
            setPwdActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_course.WxCourseDetailActivitySubcomponent.WxCourseDetailActivitySubcomponentFactory>
            wxCourseDetailActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_course.MyLearnedCourseDetailActivitySubcomponent.MyLearnedCourseDetailActivitySubcomponentFactory>
            myLearnedCourseDetailActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_course.CourseSearchActivitySubcomponent.CourseSearchActivitySubcomponentFactory>
            courseSearchActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_course.MyCourseActivitySubcomponent.MyCourseActivitySubcomponentFactory>
            myCourseActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_course.LearnCalendarActivitySubcomponent.LearnCalendarActivitySubcomponentFactory>
            learnCalendarActivitySubcomponentBuilder;

    private Provider<com.nj.baijiayun.module_main.MainActivitySubcomponent.MainActivitySubcomponentFactory>
            mainActivitySubcomponentBuilder;

    public static AppComponent.AppComponentBuilder builder() {


        return new Builder();

    }

    /**
     * Builds a new dispatching injector and a new map on every call. It is called once per
     * application injection.
     */
    private dagger.android.DispatchingAndroidInjector<Activity> activityInjector() {

        return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(activityInjectorMap());

    }

    private dagger.android.DispatchingAndroidInjector<BroadcastReceiver> broadcastReceiverInjector() {

        // The map is empty, so injecting any BroadcastReceiver through this injector fails because
        // no factory is registered.
        return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends BroadcastReceiver>, Provider<dagger.android.AndroidInjector.Factory<? extends BroadcastReceiver>>>emptyMap());

    }

    private dagger.android.DispatchingAndroidInjector<ContentProvider> contentProviderInjector() {

        return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends ContentProvider>, Provider<dagger.android.AndroidInjector.Factory<? extends ContentProvider>>>emptyMap());

    }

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
     * (11 now).
     */
    private Map<Class<? extends Activity>, Provider<dagger.android.AndroidInjector.Factory<? extends Activity>>> activityInjectorMap() {

        // The raw (Provider) casts are needed because a provider of a concrete subcomponent
        // factory cannot be assigned to Provider<AndroidInjector.Factory<? extends Activity>>
        // without them.
        return dagger.internal.MapBuilder.<Class<? extends Activity>, Provider<dagger.android.AndroidInjector.Factory<? extends Activity>>>newMapBuilder(11)

                .put(com.nj.baijiayun.module_common.demo.DemoActivity.class, (Provider) demoActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_public.ui.LoginActivity.class, (Provider) loginActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_public.ui.ForgetPwdActivity.class, (Provider) forgetPwdActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_public.ui.BindPhoneActivity.class, (Provider) bindPhoneActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_public.ui.SetPwdActivity.class, (Provider) setPwdActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity.class, (Provider) wxCourseDetailActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity.class, (Provider) myLearnedCourseDetailActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_course.ui.wx.search.CourseSearchActivity.class, (Provider) courseSearchActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_course.ui.wx.mylearnlist.MyCourseActivity.class, (Provider) myCourseActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_course.ui.wx.learnCalendar.LearnCalendarActivity.class, (Provider) learnCalendarActivitySubcomponentBuilder)

                .put(com.nj.baijiayun.module_main.MainActivity.class, (Provider) mainActivitySubcomponentBuilder)

                .build();

    }

    /**
     * Private constructor, so instances come only from Builder.build(), which has already checked
     * that an application was set.
     */
    private AppComponentImpl(Builder builder) {

        initialize(builder);

    }

    // Each provider hands out a fresh builder for its activity subcomponent.
    private void initialize(final Builder builder) {

        // Each get() returns a new, unseeded builder. This means every activity instance gets its
        // own subcomponent, and with it its own cached API service and presenters.
        this.demoActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_common.demo.DemoActivitySubcomponent.DemoActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_common.demo.DemoActivitySubcomponent.DemoActivitySubcomponentFactory get() {

                return new DemoActivitySubcomponentBuilder();

            }

        };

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

        this.bindPhoneActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_public.BindPhoneActivitySubcomponent.BindPhoneActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_public.BindPhoneActivitySubcomponent.BindPhoneActivitySubcomponentFactory get() {

                return new BindPhoneActivitySubcomponentBuilder();

            }

        };

        this.setPwdActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_public.SetPwdActivitySubcomponent.SetPwdActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_public.SetPwdActivitySubcomponent.SetPwdActivitySubcomponentFactory get() {

                return new SetPwdActivitySubcomponentBuilder();

            }

        };

        this.wxCourseDetailActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_course.WxCourseDetailActivitySubcomponent.WxCourseDetailActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_course.WxCourseDetailActivitySubcomponent.WxCourseDetailActivitySubcomponentFactory get() {

                return new WxCourseDetailActivitySubcomponentBuilder();

            }

        };

        this.myLearnedCourseDetailActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_course.MyLearnedCourseDetailActivitySubcomponent.MyLearnedCourseDetailActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_course.MyLearnedCourseDetailActivitySubcomponent.MyLearnedCourseDetailActivitySubcomponentFactory get() {

                return new MyLearnedCourseDetailActivitySubcomponentBuilder();

            }

        };

        this.courseSearchActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_course.CourseSearchActivitySubcomponent.CourseSearchActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_course.CourseSearchActivitySubcomponent.CourseSearchActivitySubcomponentFactory get() {

                return new CourseSearchActivitySubcomponentBuilder();

            }

        };

        this.myCourseActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_course.MyCourseActivitySubcomponent.MyCourseActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_course.MyCourseActivitySubcomponent.MyCourseActivitySubcomponentFactory get() {

                return new MyCourseActivitySubcomponentBuilder();

            }

        };

        this.learnCalendarActivitySubcomponentBuilder = new Provider<com.nj.baijiayun.module_course.LearnCalendarActivitySubcomponent.LearnCalendarActivitySubcomponentFactory>() {

            @Override
            public com.nj.baijiayun.module_course.LearnCalendarActivitySubcomponent.LearnCalendarActivitySubcomponentFactory get() {

                return new LearnCalendarActivitySubcomponentBuilder();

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
    private BjyApp injectApplication(BjyApp instance) {

        dagger.android.DaggerApplication_MembersInjector.injectActivityInjector(instance, activityInjector());

        dagger.android.DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(instance, broadcastReceiverInjector());

        dagger.android.DaggerApplication_MembersInjector.injectFragmentInjector(instance, fragmentInjector());

        dagger.android.DaggerApplication_MembersInjector.injectServiceInjector(instance, serviceInjector());

        dagger.android.DaggerApplication_MembersInjector.injectContentProviderInjector(instance, contentProviderInjector());

        // Keep this call last. Moving it earlier would mark the application as injected while some
        // of its injector fields are still unset.
        dagger.android.DaggerApplication_MembersInjector.injectSetInjected(instance);

        return instance;

    }

    @Override
    public void inject(BjyApp bjyApp) {

        injectApplication(bjyApp);

    }

    /**
     * Entry point for creating the component. Call application(...) before build().
     */
    static final class Builder implements AppComponent.AppComponentBuilder {
        private Application application;

        private Builder() {}

        @Override
        public AppComponent.AppComponentBuilder application(Application application) {

            setApplication(application);

            return this;

        }

        @Override
        public AppComponent build() {

            // Fails fast with IllegalStateException when build() is reached without an
            // application.
            if (application == null) {

                throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");

            }

            return new AppComponentImpl(this);

        }

        public Builder setApplication(Application application) {

            // A null application is rejected right here by checkNotNull, so build() can never see
            // a null that was passed in explicitly.
            this.application = dagger.internal.Preconditions.checkNotNull(application);

            return this;

        }

    }

    /**
     * Builder for the main screen. Calling build() without first calling seedInstance throws
     * IllegalStateException. Passing null to seedInstance throws as soon as it is called.
     */
    final class MainActivitySubcomponentBuilder extends MainActivitySubcomponent.MainActivitySubcomponentFactory {
        private MainActivity mainActivity;

        @Override
        public MainActivitySubcomponent build() {

            if (mainActivity == null) {

                throw new IllegalStateException(MainActivity.class.getCanonicalName() + " must be set");

            }

            return new MainActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(MainActivity instance) {

            // Throws on null, so a null activity is rejected here rather than later in build().
            this.mainActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    final class LearnCalendarActivitySubcomponentBuilder extends LearnCalendarActivitySubcomponent.LearnCalendarActivitySubcomponentFactory {
        private LearnCalendarActivity learnCalendarActivity;

        @Override
        public LearnCalendarActivitySubcomponent build() {

            if (learnCalendarActivity == null) {

                throw new IllegalStateException(LearnCalendarActivity.class.getCanonicalName() + " must be set");

            }

            return new LearnCalendarActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(LearnCalendarActivity instance) {

            this.learnCalendarActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    final class MyCourseActivitySubcomponentBuilder extends MyCourseActivitySubcomponent.MyCourseActivitySubcomponentFactory {
        private MyCourseActivity myCourseActivity;

        @Override
        public MyCourseActivitySubcomponent build() {

            if (myCourseActivity == null) {

                throw new IllegalStateException(MyCourseActivity.class.getCanonicalName() + " must be set");

            }

            return new MyCourseActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(MyCourseActivity instance) {

            this.myCourseActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    final class CourseSearchActivitySubcomponentBuilder extends CourseSearchActivitySubcomponent.CourseSearchActivitySubcomponentFactory {
        private CourseSearchActivity courseSearchActivity;

        @Override
        public CourseSearchActivitySubcomponent build() {

            if (courseSearchActivity == null) {

                throw new IllegalStateException(CourseSearchActivity.class.getCanonicalName() + " must be set");

            }

            return new CourseSearchActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(CourseSearchActivity instance) {

            this.courseSearchActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    final class MyLearnedCourseDetailActivitySubcomponentBuilder extends MyLearnedCourseDetailActivitySubcomponent.MyLearnedCourseDetailActivitySubcomponentFactory {
        private MyLearnedCourseDetailActivity myLearnedCourseDetailActivity;

        @Override
        public MyLearnedCourseDetailActivitySubcomponent build() {

            if (myLearnedCourseDetailActivity == null) {

                throw new IllegalStateException(MyLearnedCourseDetailActivity.class.getCanonicalName() + " must be set");

            }

            return new MyLearnedCourseDetailActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(MyLearnedCourseDetailActivity instance) {

            this.myLearnedCourseDetailActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    final class WxCourseDetailActivitySubcomponentBuilder extends WxCourseDetailActivitySubcomponent.WxCourseDetailActivitySubcomponentFactory {
        private WxCourseDetailActivity wxCourseDetailActivity;

        @Override
        public WxCourseDetailActivitySubcomponent build() {

            if (wxCourseDetailActivity == null) {

                throw new IllegalStateException(WxCourseDetailActivity.class.getCanonicalName() + " must be set");

            }

            return new WxCourseDetailActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(WxCourseDetailActivity instance) {

            this.wxCourseDetailActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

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

    final class BindPhoneActivitySubcomponentBuilder extends BindPhoneActivitySubcomponent.BindPhoneActivitySubcomponentFactory {
        private BindPhoneActivity bindPhoneActivity;

        @Override
        public BindPhoneActivitySubcomponent build() {

            if (bindPhoneActivity == null) {

                throw new IllegalStateException(BindPhoneActivity.class.getCanonicalName() + " must be set");

            }

            return new BindPhoneActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(BindPhoneActivity instance) {

            this.bindPhoneActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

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

    final class DemoActivitySubcomponentBuilder extends com.nj.baijiayun.module_common.demo.DemoActivitySubcomponent.DemoActivitySubcomponentFactory {
        private DemoActivity demoActivity;

        @Override
        public DemoActivitySubcomponent build() {

            if (demoActivity == null) {

                throw new IllegalStateException(DemoActivity.class.getCanonicalName() + " must be set");

            }

            return new DemoActivitySubcomponentImpl(this);

        }

        @Override
        public void seedInstance(DemoActivity instance) {

            this.demoActivity = dagger.internal.Preconditions.checkNotNull(instance);

        }

    }

    /**
     * Main screen graph. The API service, MainApi, CouponApi and HomePresenter are each created
     * once per MainActivity and shared with its three fragment subcomponents.
     */
    final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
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
         * Returns a new injector, built from a new map, on every call. The activity and each
         * fragment therefore hold different dispatcher instances, all backed by the same builder
         * providers.
         */
        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap());

        }

        /**
         * Only these three fragment classes, matched by exact class, can be injected under
         * MainActivity. Any other fragment class fails. The capacity is 3, which matches the
         * number of entries.
         */
        private Map<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>> fragmentInjectorMap() {

            return dagger.internal.MapBuilder.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>newMapBuilder(3)

                    .put(HomeMainFragment.class, (Provider) homeMainFragmentSubcomponentBuilder)

                    .put(UserFragment.class, (Provider) userFragmentSubcomponentBuilder)

                    .put(SelectCourseFragment.class, (Provider) selectCourseFragmentSubcomponentBuilder)

                    .build();

        }

        /**
         * Order matters: each create(...) captures the provider fields that already exist. If the
         * API service line moved below the API lines that use it, those lines would capture null
         * and fail later on get(). The fragment builder providers read nothing at construction
         * time, so they can go first.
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

            // The cache is per MainActivity subcomponent. Another activity gets a separate
            // instance from its own subcomponent.
            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideMainApiProvider = dagger.internal.DoubleCheck.provider(MainModule_ProvideMainApiFactory.create(provideApiServiceProvider));

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.presenterModule = HomePresenterFactory.create(provideMainApiProvider, provideCouponApiProvider);

            // Wrapped in DoubleCheck, so every HomeMainFragment under this activity receives the
            // same HomePresenter.
            this.provideHomePresenterProvider = dagger.internal.DoubleCheck.provider(presenterModule);

        }

        private MainActivity injectMainActivity(MainActivity instance) {

            // The activity gets a new presenter from AppPresenterFactory_Factory.newInstance() on
            // each injection. It does not use the HomePresenter from this graph.
            BaseAppActivityInjector.injectPresenter(instance, AppPresenterFactory_Factory.newInstance());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(MainActivity activity) {

            injectMainActivity(activity);

        }

        /**
         * Owns a CouponPresenter cached per fragment instance. It reuses the activity-level
         * CouponApi and HomePresenter.
         */
        private final class HomeMainFragmentSubcomponentImpl implements HomeMainFragmentSubcomponent {
            private com.nj.baijiayun.module_public.mvp.presenter.CouponPresenterFactory couponPresenterFactory;

            private Provider<com.nj.baijiayun.module_public.mvp.contract.CouponPresenter> provideCouponPresenterProvider;

            private HomeMainFragmentSubcomponentImpl(HomeMainFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final HomeMainFragmentSubcomponentBuilder builder) {

                // Uses the outer activity's CouponApi provider, so all fragments under one
                // MainActivity share the same CouponApi.
                this.couponPresenterFactory = com.nj.baijiayun.module_public.mvp.presenter.CouponPresenterFactory.create(MainActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.provideCouponPresenterProvider = dagger.internal.DoubleCheck.provider(couponPresenterFactory);

            }

            private HomeMainFragment injectHomeMainFragment(HomeMainFragment instance) {

                // This presenter is the activity-level cached instance, so it is shared by every
                // HomeMainFragment of the same activity.
                BaseAppFragmentInjector.injectPresenter(instance, MainActivitySubcomponentImpl.this.provideHomePresenterProvider.get());

                BaseAppFragmentInjector.injectFragmentInjector(instance, MainActivitySubcomponentImpl.this.childFragmentInjector());

                // Runs after the base presenter injection, and sets the coupon presenter through
                // the fragment's own injector.
                HomeMainFragmentInjector.injectPresenter(instance, provideCouponPresenterProvider.get());

                return instance;

            }

            @Override
            public void inject(HomeMainFragment frag) {

                injectHomeMainFragment(frag);

            }

        }

        private final class UserFragmentSubcomponentImpl implements UserFragmentSubcomponent {
            private UserPresenterFactory userPresenterFactory;

            private Provider<UserPresenter> provideUserPresenterProvider;

            private UserFragmentSubcomponentImpl(UserFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            /**
             * UserPresenter is cached per UserFragment subcomponent, and it is built from the
             * activity-level MainApi and CouponApi.
             */
            private void initialize(final UserFragmentSubcomponentBuilder builder) {

                this.userPresenterFactory = UserPresenterFactory.create(MainActivitySubcomponentImpl.this.provideMainApiProvider, MainActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.provideUserPresenterProvider = dagger.internal.DoubleCheck.provider(userPresenterFactory);

            }

            private UserFragment injectUserFragment(UserFragment instance) {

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
         * Holds two presenters cached per fragment: a CouponPresenter and a SelectCoursePresenter.
         */
        private final class SelectCourseFragmentSubcomponentImpl implements SelectCourseFragmentSubcomponent {
            private com.nj.baijiayun.module_public.mvp.presenter.CouponPresenterFactory couponPresenterFactory;

            private Provider<com.nj.baijiayun.module_public.mvp.contract.CouponPresenter> provideCouponPresenterProvider;

            private SelectCoursePresenterFactory selectCoursePresenterFactory;

            private Provider<SelectCoursePresenter> provideSelectCoursePresenterProvider;

            private SelectCourseFragmentSubcomponentImpl(SelectCourseFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final SelectCourseFragmentSubcomponentBuilder builder) {

                this.couponPresenterFactory = com.nj.baijiayun.module_public.mvp.presenter.CouponPresenterFactory.create(MainActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.provideCouponPresenterProvider = dagger.internal.DoubleCheck.provider(couponPresenterFactory);

                this.selectCoursePresenterFactory = SelectCoursePresenterFactory.create(MainActivitySubcomponentImpl.this.provideMainApiProvider);

                this.provideSelectCoursePresenterProvider = dagger.internal.DoubleCheck.provider(selectCoursePresenterFactory);

            }

            private SelectCourseFragment injectSelectCourseFragment(SelectCourseFragment instance) {

                // The base presenter slot receives the CouponPresenter. The SelectCoursePresenter
                // is set afterwards through SelectCourseFragmentInjector.
                BaseAppFragmentInjector.injectPresenter(instance, provideCouponPresenterProvider.get());

                BaseAppFragmentInjector.injectFragmentInjector(instance, MainActivitySubcomponentImpl.this.childFragmentInjector());

                SelectCourseFragmentInjector.injectPresenter(instance, provideSelectCoursePresenterProvider.get());

                return instance;

            }

            @Override
            public void inject(SelectCourseFragment frag) {

                injectSelectCourseFragment(frag);

            }

        }

        /**
         * Same contract as the activity builders: seed a non-null fragment before calling build().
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
     * Each LearnCalendarActivity gets its own API service, CourseApi, CouponApi and cached
     * presenter.
     */
    private final class LearnCalendarActivitySubcomponentImpl implements LearnCalendarActivitySubcomponent {
        private com.nj.baijiayun.module_course.ui.wx.learnCalendar.LearnCalendarPresenterFactory learnCalendarPresenterFactory;

        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<CourseApi> provideCourseApi$module_course_debugProvider;

        private Provider<CouponApi> provideCouponApiProvider;

        private Provider<LearnCalendarPresenter> provideLearnCalendarPresenterProvider;

        private LearnCalendarActivitySubcomponentImpl(LearnCalendarActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        /**
         * Dependencies come first. CourseApi and CouponApi both capture provideApiServiceProvider,
         * so it has to be assigned before them.
         */
        private void initialize(final LearnCalendarActivitySubcomponentBuilder builder) {

            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCourseApi$module_course_debugProvider = dagger.internal.DoubleCheck.provider(CourseModule_ProvideCourseApi$module_course_debugFactory.create(provideApiServiceProvider));

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.learnCalendarPresenterFactory = LearnCalendarPresenterFactory.create(provideCourseApi$module_course_debugProvider, provideCouponApiProvider);

            this.provideLearnCalendarPresenterProvider = dagger.internal.DoubleCheck.provider(learnCalendarPresenterFactory);

        }

        /**
         * The map is empty, so no fragment can be injected under this activity.
         */
        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private LearnCalendarActivity injectLearnCalendarActivity(LearnCalendarActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideLearnCalendarPresenterProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(LearnCalendarActivity activity) {

            injectLearnCalendarActivity(activity);

        }

    }

    /**
     * Despite its name, provideMyCourseRepositoryProvider holds the API service G, and it feeds
     * the CourseApi.
     */
    final class MyCourseActivitySubcomponentImpl implements MyCourseActivitySubcomponent {
        private MyCoursePresenterFactory myCourseModule;

        private Provider<Retrofit> provideMyCourseRepositoryProvider;

        private Provider<CourseApi> provideMyCourseModule$module_course_debugProvider;

        private Provider<MyCoursePresenter> provideMyCourseModuleProvider;

        private Provider<MyCourseFragmentSubcomponent.MyCourseFragmentSubcomponentFactory>
                myCourseFragmentSubcomponentBuilder;

        private MyCourseActivitySubcomponentImpl(MyCourseActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        private void initialize(final MyCourseActivitySubcomponentBuilder builder) {

            this.myCourseFragmentSubcomponentBuilder = new Provider<MyCourseFragmentSubcomponent.MyCourseFragmentSubcomponentFactory>() {

                @Override
                public MyCourseFragmentSubcomponent.MyCourseFragmentSubcomponentFactory get() {

                    return new MyCourseFragmentSubcomponentBuilder();

                }

            };

            // The API service must be assigned before the CourseApi line that captures it.
            this.provideMyCourseRepositoryProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideMyCourseModule$module_course_debugProvider = dagger.internal.DoubleCheck.provider(CourseModule_ProvideCourseApi$module_course_debugFactory.create(provideMyCourseRepositoryProvider));

            this.myCourseModule = MyCoursePresenterFactory.create(provideMyCourseModule$module_course_debugProvider);

            // Cached per activity. MyCourseFragment receives this same MyCoursePresenter instance.
            this.provideMyCourseModuleProvider = dagger.internal.DoubleCheck.provider(myCourseModule);

        }

        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(fragmentInjectorMap());

        }

        private Map<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>> fragmentInjectorMap() {

            // MyCourseFragment is the only fragment class registered, matched by exact class.
            return Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>singletonMap(MyCourseFragment.class, (Provider) myCourseFragmentSubcomponentBuilder);

        }

        private MyCourseActivity injectMyCourseActivity(MyCourseActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideMyCourseModuleProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(MyCourseActivity activity) {

            injectMyCourseActivity(activity);

        }

        /**
         * Holds no state of its own. Its constructor ignores the builder, and everything comes
         * from the enclosing activity graph.
         */
        private final class MyCourseFragmentSubcomponentImpl implements MyCourseFragmentSubcomponent {
            private MyCourseFragmentSubcomponentImpl(MyCourseFragmentSubcomponentBuilder builder) {



            }

            private MyCourseFragment injectMyCourseFragment(MyCourseFragment instance) {

                // The base slot gets a new AppPresenter on each injection. The shared
                // MyCoursePresenter is set afterwards through MyCourseFragmentInjector.
                BaseAppFragmentInjector.injectPresenter(instance, AppPresenterFactory_Factory.newInstance());

                BaseAppFragmentInjector.injectFragmentInjector(instance, MyCourseActivitySubcomponentImpl.this.childFragmentInjector());

                // This is the same cached instance that the activity received, so the activity and
                // its fragments share one MyCoursePresenter.
                MyCourseFragmentInjector.injectPresenter(instance, provideMyCourseModuleProvider.get());

                return instance;

            }

            @Override
            public void inject(MyCourseFragment frag) {

                injectMyCourseFragment(frag);

            }

        }

        final class MyCourseFragmentSubcomponentBuilder extends MyCourseFragmentSubcomponent.MyCourseFragmentSubcomponentFactory {
            private MyCourseFragment myCourseFragment;

            @Override
            public MyCourseFragmentSubcomponent build() {

                if (myCourseFragment == null) {

                    throw new IllegalStateException(MyCourseFragment.class.getCanonicalName() + " must be set");

                }

                return new MyCourseFragmentSubcomponentImpl(this);

            }

            @Override
            public void seedInstance(MyCourseFragment instance) {

                this.myCourseFragment = dagger.internal.Preconditions.checkNotNull(instance);

            }

        }

    }

    private final class CourseSearchActivitySubcomponentImpl implements CourseSearchActivitySubcomponent {
        private com.nj.baijiayun.module_course.ui.wx.search.CourseSearchPresenterFactory courseSearchPresenterFactory;

        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<CouponApi> provideCouponApiProvider;

        private Provider<CourseSearchPresenter> provideCourseSearchPresenterProvider;

        private CourseSearchActivitySubcomponentImpl(CourseSearchActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        /**
         * Only CouponApi is built here. CourseSearchPresenter depends on CouponApi alone.
         */
        private void initialize(final CourseSearchActivitySubcomponentBuilder builder) {

            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.courseSearchPresenterFactory = CourseSearchPresenterFactory.create(provideCouponApiProvider);

            this.provideCourseSearchPresenterProvider = dagger.internal.DoubleCheck.provider(courseSearchPresenterFactory);

        }

        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private CourseSearchActivity injectCourseSearchActivity(CourseSearchActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideCourseSearchPresenterProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(CourseSearchActivity activity) {

            injectCourseSearchActivity(activity);

        }

    }

    /**
     * The course id and index come from the seeded activity and are cached for the life of this
     * subcomponent, so each is read only once.
     */
    private final class MyLearnedCourseDetailActivitySubcomponentImpl implements MyLearnedCourseDetailActivitySubcomponent {
        private Provider<MyLearnedCourseDetailActivity> arg0Provider;

        private Provider<Integer> provideCourseId$module_course_debugProvider;

        private Provider<Integer> provideCourseIndex$module_course_debugProvider;

        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<CourseApi> provideCourseApi$module_course_debugProvider;

        private MyLearnedCourseDetailPresenterFactory myLearnedCourseDetailPresenterFactory;

        private Provider<MyLearnedCourseDetailPresenter> provideMyLearnedCourseDetailPresenter$module_course_debugProvider;

        private MyLearnedCourseDetailActivitySubcomponentImpl(MyLearnedCourseDetailActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        private void initialize(final MyLearnedCourseDetailActivitySubcomponentBuilder builder) {

            // Wraps the activity passed to seedInstance. build() has already ensured it is
            // non-null.
            this.arg0Provider = dagger.internal.InstanceFactory.<MyLearnedCourseDetailActivity>create(builder.myLearnedCourseDetailActivity);

            // DoubleCheck makes the presenter and the field injection below both see the same id
            // value.
            this.provideCourseId$module_course_debugProvider = dagger.internal.DoubleCheck.provider(CourseIdModule_ProvideCourseId$module_course_debugFactory.create(arg0Provider));

            this.provideCourseIndex$module_course_debugProvider = dagger.internal.DoubleCheck.provider(CourseIndexModule_ProvideCourseIndex$module_course_debugFactory.create(arg0Provider));

            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCourseApi$module_course_debugProvider = dagger.internal.DoubleCheck.provider(CourseModule_ProvideCourseApi$module_course_debugFactory.create(provideApiServiceProvider));

            // The presenter receives providers rather than values, so the id and index are only
            // read from the activity when the presenter is first requested.
            this.myLearnedCourseDetailPresenterFactory = MyLearnedCourseDetailPresenterFactory.create(provideCourseId$module_course_debugProvider, provideCourseIndex$module_course_debugProvider, provideCourseApi$module_course_debugProvider);

            this.provideMyLearnedCourseDetailPresenter$module_course_debugProvider = dagger.internal.DoubleCheck.provider(myLearnedCourseDetailPresenterFactory);

        }

        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private MyLearnedCourseDetailActivity injectMyLearnedCourseDetailActivity(MyLearnedCourseDetailActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideMyLearnedCourseDetailPresenter$module_course_debugProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            // intValue() unboxes, so a null Integer from the id provider would throw here.
            MyLearnedCourseDetailInjector.injectCourseId(instance, provideCourseId$module_course_debugProvider.get().intValue());

            MyLearnedCourseDetailInjector.injectCourseIndex(instance, provideCourseIndex$module_course_debugProvider.get().intValue());

            return instance;

        }

        @Override
        public void inject(MyLearnedCourseDetailActivity activity) {

            injectMyLearnedCourseDetailActivity(activity);

        }

    }

    /**
     * The course id comes from the seeded activity and is cached, so CourseDetailPresenter and
     * CourseInfoPresenter always see the same id.
     */
    private final class WxCourseDetailActivitySubcomponentImpl implements WxCourseDetailActivitySubcomponent {
        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<CourseApi> provideCourseApi$module_course_debugProvider;

        private Provider<CouponApi> provideCouponApiProvider;

        private Provider<WxCourseDetailActivity> arg0Provider;

        private Provider<Integer> provideCourseId$module_course_debugProvider;

        private CourseDetailPresenterFactory courseDetailPresenterFactory;

        private Provider<CourseDetailPresenter> provideCourseDetailPresenter$module_course_debugProvider;

        private com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseInfoPresenterFactory courseInfoPresenterFactory;

        private Provider<CourseInfoPresenter> provideCourseInfoPresenter$module_course_debugProvider;

        private WxCourseDetailActivitySubcomponentImpl(WxCourseDetailActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        /**
         * CourseApi and CouponApi capture the API service, and both presenters capture the cached
         * course id provider. Each of those must be assigned before the line that uses it.
         */
        private void initialize(final WxCourseDetailActivitySubcomponentBuilder builder) {

            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCourseApi$module_course_debugProvider = dagger.internal.DoubleCheck.provider(CourseModule_ProvideCourseApi$module_course_debugFactory.create(provideApiServiceProvider));

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.arg0Provider = dagger.internal.InstanceFactory.<WxCourseDetailActivity>create(builder.wxCourseDetailActivity);

            this.provideCourseId$module_course_debugProvider = dagger.internal.DoubleCheck.provider(CourseDetailIdModule_ProvideCourseId$module_course_debugFactory.create(arg0Provider));

            this.courseDetailPresenterFactory = CourseDetailPresenterFactory.create(provideCourseApi$module_course_debugProvider, provideCouponApiProvider, provideCourseId$module_course_debugProvider);

            this.provideCourseDetailPresenter$module_course_debugProvider = dagger.internal.DoubleCheck.provider(courseDetailPresenterFactory);

            this.courseInfoPresenterFactory = com.nj.baijiayun.module_course.ui.wx.courseDetail.CourseInfoPresenterFactory.create(provideCourseApi$module_course_debugProvider, provideCourseId$module_course_debugProvider);

            this.provideCourseInfoPresenter$module_course_debugProvider = dagger.internal.DoubleCheck.provider(courseInfoPresenterFactory);

        }

        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private WxCourseDetailActivity injectWxCourseDetailActivity(WxCourseDetailActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideCourseDetailPresenter$module_course_debugProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            // A second presenter is set after the base one through WxCourseDetailInjector. Both
            // come from the same graph, with the same CourseApi and course id.
            WxCourseDetailInjector.injectInfoPresenter(instance, provideCourseInfoPresenter$module_course_debugProvider.get());

            return instance;

        }

        @Override
        public void inject(WxCourseDetailActivity activity) {

            injectWxCourseDetailActivity(activity);

        }

    }

    /**
     * Each SetPwdActivity has its own API service, CouponApi and cached SetPwdPresenter.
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

            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.setPwdPresenterFactory = com.nj.baijiayun.module_public.mvp.presenter.SetPwdPresenterFactory.create(provideCouponApiProvider);

            this.provideSetPwdPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(setPwdPresenterFactory);

        }

        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private SetPwdActivity injectSetPwdActivity(SetPwdActivity instance) {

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
     * The mobile and the id are read from the seeded activity and cached, then passed to
     * BindPhonePresenter together with CouponApi.
     */
    private final class BindPhoneActivitySubcomponentImpl implements BindPhoneActivitySubcomponent {
        private Provider<Retrofit> provideApiServiceProvider;

        private Provider<CouponApi> provideCouponApiProvider;

        private Provider<BindPhoneActivity> arg0Provider;

        private Provider<String> provideMobile$module_public_debugProvider;

        private Provider<Integer> provideId$module_public_debugProvider;

        private BindPhonePresenterFactory bindPhonePresenterFactory;

        private Provider<BindPhonePresenter> provideBindPhonePresenter$module_public_debugProvider;

        private BindPhoneActivitySubcomponentImpl(BindPhoneActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        /**
         * The activity provider must exist before the mobile and id lines that capture it. The
         * same holds for the API service before CouponApi.
         */
        private void initialize(final BindPhoneActivitySubcomponentBuilder builder) {

            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.arg0Provider = dagger.internal.InstanceFactory.<BindPhoneActivity>create(builder.bindPhoneActivity);

            this.provideMobile$module_public_debugProvider = dagger.internal.DoubleCheck.provider(BindPhoneMobileModule_ProvideMobile$module_public_debugFactory.create(arg0Provider));

            this.provideId$module_public_debugProvider = dagger.internal.DoubleCheck.provider(BindPhoneIdModule_ProvideId$module_public_debugFactory.create(arg0Provider));

            this.bindPhonePresenterFactory = BindPhonePresenterFactory.create(provideCouponApiProvider, provideMobile$module_public_debugProvider, provideId$module_public_debugProvider);

            this.provideBindPhonePresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(bindPhonePresenterFactory);

        }

        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private BindPhoneActivity injectBindPhoneActivity(BindPhoneActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideBindPhonePresenter$module_public_debugProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(BindPhoneActivity activity) {

            injectBindPhoneActivity(activity);

        }

    }

    /**
     * Injects a ResetPwdPresenter, built from a CouponApi that belongs to this activity only.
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

            this.provideApiServiceProvider = dagger.internal.DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());

            this.provideCouponApiProvider = dagger.internal.DoubleCheck.provider(CouponModule_ProvideCouponApiFactory.create(provideApiServiceProvider));

            this.resetPwdPresenterFactory = ResetPwdPresenterFactory.create(provideCouponApiProvider);

            this.provideResetPwdPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(resetPwdPresenterFactory);

        }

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
     * The login graph. The CouponApi is created once per LoginActivity and shared by both login
     * fragments.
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

        /**
         * Only the code-login and password-login fragment classes can be injected under
         * LoginActivity. The capacity is 2, which matches the entries.
         */
        private Map<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>> fragmentInjectorMap() {

            return dagger.internal.MapBuilder.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>newMapBuilder(2)

                    .put(LoginByCodeFragment.class, (Provider) loginByCodeFragmentSubcomponentBuilder)

                    .put(LoginByPwdFragment.class, (Provider) loginByPwdFragmentSubcomponentBuilder)

                    .build();

        }

        /**
         * The fragment builder providers read nothing at construction time. The API service must
         * still be assigned before CouponApi.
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

            this.provideLoginPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(loginModule);

        }

        private LoginActivity injectLoginActivity(LoginActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideLoginPresenter$module_public_debugProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(LoginActivity activity) {

            injectLoginActivity(activity);

        }

        /**
         * The SMS login presenter is cached per fragment instance and uses the activity-level
         * CouponApi.
         */
        private final class LoginByCodeFragmentSubcomponentImpl implements LoginByCodeFragmentSubcomponent {
            private com.nj.baijiayun.module_public.presenter.SmsLoginPresenterFactory smsLoginPresenterFactory;

            private Provider<com.nj.baijiayun.module_public.mvp.contract.SmsLoginPresenter> provideSmsLoginPresenter$module_public_debugProvider;

            private LoginByCodeFragmentSubcomponentImpl(LoginByCodeFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final LoginByCodeFragmentSubcomponentBuilder builder) {

                this.smsLoginPresenterFactory = com.nj.baijiayun.module_public.presenter.SmsLoginPresenterFactory.create(LoginActivitySubcomponentImpl.this.provideCouponApiProvider);

                this.provideSmsLoginPresenter$module_public_debugProvider = dagger.internal.DoubleCheck.provider(smsLoginPresenterFactory);

            }

            private LoginByCodeFragment injectLoginByCodeFragment(LoginByCodeFragment instance) {

                BaseAppFragmentInjector.injectPresenter(instance, provideSmsLoginPresenter$module_public_debugProvider.get());

                BaseAppFragmentInjector.injectFragmentInjector(instance, LoginActivitySubcomponentImpl.this.childFragmentInjector());

                return instance;

            }

            @Override
            public void inject(LoginByCodeFragment frag) {

                injectLoginByCodeFragment(frag);

            }

        }

        /**
         * The password login presenter is cached per fragment instance and uses the activity-level
         * CouponApi.
         */
        private final class LoginByPwdFragmentSubcomponentImpl implements LoginByPwdFragmentSubcomponent {
            private PwdLoginPresenterFactory pwdLoginPresenterFactory;

            private Provider<com.nj.baijiayun.module_public.mvp.contract.PwdLoginPresenter> providePwdLoginPresenter$module_public_debugProvider;

            private LoginByPwdFragmentSubcomponentImpl(LoginByPwdFragmentSubcomponentBuilder builder) {

                initialize(builder);

            }

            private void initialize(final LoginByPwdFragmentSubcomponentBuilder builder) {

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
         * Seed a non-null LoginByCodeFragment before calling build(), otherwise it throws
         * IllegalStateException.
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

    /**
     * The title and content are read from the seeded DemoActivity, cached, and passed to
     * DemoPresenter.
     */
    private final class DemoActivitySubcomponentImpl implements DemoActivitySubcomponent {
        private Provider<DemoActivity> arg0Provider;

        private Provider<String> provideTitle$module_common_debugProvider;

        private Provider<String> provideContent$module_common_debugProvider;

        private DemoPresenterFactory demoPresenterFactory;

        private Provider<DemoPresenter> provideDemoPresenter$module_common_debugProvider;

        private DemoActivitySubcomponentImpl(DemoActivitySubcomponentBuilder builder) {

            initialize(builder);

        }

        /**
         * The activity provider must be assigned before the title and content lines that capture
         * it.
         */
        private void initialize(final DemoActivitySubcomponentBuilder builder) {

            this.arg0Provider = dagger.internal.InstanceFactory.<DemoActivity>create(builder.demoActivity);

            this.provideTitle$module_common_debugProvider = dagger.internal.DoubleCheck.provider(DemoTitleModule_ProvideTitle$module_common_debugFactory.create(arg0Provider));

            this.provideContent$module_common_debugProvider = dagger.internal.DoubleCheck.provider(DemoContentModule_ProvideContent$module_common_debugFactory.create(arg0Provider));

            this.demoPresenterFactory = DemoPresenterFactory.create(provideTitle$module_common_debugProvider, provideContent$module_common_debugProvider);

            this.provideDemoPresenter$module_common_debugProvider = dagger.internal.DoubleCheck.provider(demoPresenterFactory);

        }

        private dagger.android.DispatchingAndroidInjector<android.support.v4.app.Fragment> childFragmentInjector() {

            return dagger.android.DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(Collections.<Class<? extends android.support.v4.app.Fragment>, Provider<dagger.android.AndroidInjector.Factory<? extends android.support.v4.app.Fragment>>>emptyMap());

        }

        private DemoActivity injectDemoActivity(DemoActivity instance) {

            BaseAppActivityInjector.injectPresenter(instance, provideDemoPresenter$module_common_debugProvider.get());

            BaseAppActivityInjector.injectFragmentInjector(instance, childFragmentInjector());

            return instance;

        }

        @Override
        public void inject(DemoActivity activity) {

            injectDemoActivity(activity);

        }

    }

}
