/*
 * Hosts the three-step real-name verification flow: agreement, then face check, then ID card. Each
 * show method swaps the matching child fragment into the verification container and then sets the
 * three step markers so that earlier steps read done, the active one current and later ones
 * pending. The markers must exist before any show method runs, which is why content creation sets
 * up the views first. Back handling asks the visible child first and only then falls back to this
 * fragment's own handling, marking the activity result as cancelled.
 */
package com.cybezo.security.realname;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cybezo.framework.BaseFragment;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ScreenParams;

/**
 * Fragment用于进行实名认证
 */
public class RealNameVerifyFragment extends BaseFragment {

    private ProgressItemHolder idCardStep;
    private ProgressItemHolder faceStep;
    private ProgressItemHolder agreementStep;

    private void setupViews(View root) {
        // Step numbers 1 to 3 match the on-screen order and feed the margin computation below.
        agreementStep = new ProgressItemHolder(this, root.findViewById(R.id.progress_0), "同意协议", 1);
        faceStep = new ProgressItemHolder(this, root.findViewById(R.id.progress_1), "人脸验证", 2);
        idCardStep = new ProgressItemHolder(this, root.findViewById(R.id.progress_2), "身份证验证", 3);

        View progressDivider = root.findViewById(R.id.progress_divider);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) progressDivider.getLayoutParams();
        // When the divider has no layout params yet, fresh ones with MATCH_PARENT width and the
        // line-height dimension are made so the margins can still be applied.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(-1, getResources().getDimensionPixelOffset(R.dimen.real_name_progress_name_line));
        }
        // Splits the usable width by the sum of the step numbers, 1 + 2 + 3 = 6; for example a
        // 1080 px screen with 30 px container margins gives (1080 - 60) / 6 = 170 px on each side.
        int margin = (new ScreenParams(this).getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.real_name_progress_container_margin) * 2) / (idCardStep.step + faceStep.step + agreementStep.step);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        progressDivider.setLayoutParams(lp);
    }


    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_real_name_verify, null);
        setupViews(root);
        showAgreementFragment();
        return root;
    }

    @Override
    protected String getPageName() {
        return RealNameVerifyFragment.class.getSimpleName();
    }

    /**
     * 显示身份证验证页面
     */
    void showIdCardFragment(String orderNo) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        RealNameVerifyIDCardFragment fragment = new RealNameVerifyIDCardFragment();
        fragment.setArguments(RealNameVerifyIDCardFragment.buildArguments(orderNo));
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        transaction.replace(R.id.verify_container, fragment);
        transaction.commit();
        agreementStep.showDone();
        faceStep.showDone();
        idCardStep.showCurrent();

    }


    /**
     * 显示用户同意页面
     */
    void showAgreementFragment() {
        // The first step is shown without slide animations, unlike the later steps.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.verify_container, new RealNameVerifyAgreementFragment());
        transaction.commit();
        agreementStep.showCurrent();
        faceStep.showPending();
        idCardStep.showPending();
    }

    /**
     * 显示人脸验证页面
     */
    void showFaceFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out);
        transaction.replace(R.id.verify_container, new RealNameVerifyFaceFragment());
        transaction.commit();
        agreementStep.showDone();
        faceStep.showCurrent();
        idCardStep.showPending();
    }

    @Override
    public boolean hasCachedRunnables() {
        boolean has = false;
        //如果子Fragment有待执行的回调，优先执行子Fragment的
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.verify_container);
        // Only BaseFragment children can report pending callbacks; any other child, or no child,
        // counts as having none.
        if (fragment != null && fragment instanceof BaseFragment) {
            has = ((BaseFragment) fragment).hasCachedRunnables();
        }
        if (!has) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            has = super.hasCachedRunnables();
        }
        return has;
    }
}
