/*
 * Shows four business tiles and sends every tap through one shared listener that branches on the
 * view id. The charge tile routes by login state: with no user it opens NewLoginActivity, with a
 * user who has no ETC binding it opens ETCLoginActivity, and otherwise it opens ChargeActivity.
 * The fast-charge tile opens its screen without any check. The invoice and loss tiles only show an
 * information dialog.
 */
package com.belrero.cqgst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgst.util.DialogHelper;
import com.belrero.cqgstnew.ChargeActivity;
import com.belrero.cqgstnew.ETCLoginActivity;
import com.belrero.cqgstnew.FastChargeActivity;
import com.belrero.cqgstnew.NewLoginActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;

public class ETCBussinessFragment extends BaseFragment {
    LinearLayout llCharge, llFastCharge, llApply, llLose;
    /**
     * Assigned only inside the click listener; it holds whatever user was logged in at the last
     * tap.
     */
    UserMDL user = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setBaseContentLayout(R.layout.fragment_etc_bussiness);
        llCharge = (LinearLayout) view.findViewById(R.id.llCharge);
        llFastCharge = (LinearLayout) view.findViewById(R.id.llFastCharge);
        llApply = (LinearLayout) view.findViewById(R.id.llApply);
        llLose = (LinearLayout) view.findViewById(R.id.llLose);
        llCharge.setOnClickListener(clickListner);
        llFastCharge.setOnClickListener(clickListner);
        llApply.setOnClickListener(clickListner);
        llLose.setOnClickListener(clickListner);
        return view;
    }

    /**
     * Initialised with the fragment instance, before onCreateView runs, so all four
     * setOnClickListener calls receive a non-null listener.
     */
    private View.OnClickListener clickListner = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The user is read at each tap, so a login or ETC binding made meanwhile counts.
            user = CommonMethod.getCurrApplication(getActivity()).getUserLoginer();
            if (view.getId() == R.id.llCharge) {
                if (user == null) {
                    Bundle bundle = new Bundle();
                    // The "ETC" type extra is passed to the login screen.
                    bundle.putString("type", "ETC");
                    ActivityUtil.openActivity(getActivity(), NewLoginActivity.class, bundle);
                } else {
                    if (!user.isBindetc()) {
                        ActivityUtil.openActivity(getActivity(), ETCLoginActivity.class);
                    } else {
                        ActivityUtil.openActivity(getActivity(), ChargeActivity.class);
                    }
                }


            } else if (view.getId() == R.id.llFastCharge) {
                // No login or binding check is made for fast charge.
                ActivityUtil.openActivity(getActivity(), FastChargeActivity.class);
            } else if (view.getId() == R.id.llApply) {
                // These two tiles do not navigate; each only displays a dialog with instructions.
                DialogHelper.showDialog(getActivity(), "暂不支持手机发票申请，请通过营业厅办理或咨询023-12122");
            } else if (view.getId() == R.id.llLose) {
                DialogHelper.showDialog(getActivity(),"请拨打电话023-12122办理");
            }
        }
    };

}
