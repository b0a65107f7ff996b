/*
 * Shows four ETC query entries and opens the matching activity when one is tapped, but only for a
 * logged-in user with an ETC binding. On each click the listener fetches the current user from the
 * application. With no user it opens NewLoginActivity with type "ETC", and with an unbound user it
 * opens ETCLoginActivity. Otherwise it dispatches by view id to an entry of the activitys array,
 * adding a "type" extra for two of them.
 */
package com.belrero.cqgst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belrero.cqgst.common.CommonMethod;
import com.belrero.cqgst.model.UserMDL;
import com.belrero.cqgstnew.CustomInfoActivity;
import com.belrero.cqgstnew.ETCLoginActivity;
import com.belrero.cqgstnew.ETCTravelRecordActivity;
import com.belrero.cqgstnew.NewLoginActivity;
import com.belrero.cqgstnew.PayHistoryListActivity;
import com.belrero.cqgstnew.R;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;

/**
 * ETC查询
 *
 */
public class ETCSearchFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = setBaseContentLayout(R.layout.fragment_etc_search);
        llFee = (LinearLayout) view.findViewById(R.id.llFee);
        llTravel = (LinearLayout) view.findViewById(R.id.llTravel);
        llHistory = (LinearLayout) view.findViewById(R.id.llHistory);
        llInfo = (LinearLayout) view.findViewById(R.id.llInfo);
        llFee.setOnClickListener(clickListener);
        llTravel.setOnClickListener(clickListener);
        llHistory.setOnClickListener(clickListener);
        llInfo.setOnClickListener(clickListener);

        return view;

    }

    /**
     * Indexed by the listener as 0 llFee, 1 llTravel, 2 llHistory, 3 llInfo. Entries 1 and 2 are
     * the same activity and differ only by the "type" extra, "1" or "2".
     */
    Class<?> activitys[] = new Class<?>[]{PayHistoryListActivity.class,
            ETCTravelRecordActivity.class, ETCTravelRecordActivity.class,
            CustomInfoActivity.class};
    LinearLayout llFee, llTravel, llHistory, llInfo;
    UserMDL user = null;

    /**
     * Field initializers run when the fragment is constructed, so this listener exists before
     * onCreateView registers it on the four entries.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The user is read again on every click, so a login or binding made on another screen
            // applies to the next tap.
            user = CommonMethod.getCurrApplication(getActivity()).getUserLoginer();
            if (user == null || !user.isBindetc()) {
                if (user == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "ETC");
                    ActivityUtil.openActivity(getActivity(),
                            NewLoginActivity.class, bundle);
                } else {
                    ActivityUtil.openActivity(getActivity(), ETCLoginActivity.class);
                }
                // Returns early, so no query screen opens until the user exists and has an ETC
                // binding.
                return;
            }

            if (v.getId() == R.id.llFee) {
                ActivityUtil.openActivity(getActivity(), activitys[0]);
            } else if (v.getId() == R.id.llTravel) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                ActivityUtil.openActivity(getActivity(), activitys[1], bundle);
            } else if (v.getId() == R.id.llHistory) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "2");
                ActivityUtil.openActivity(getActivity(), activitys[2], bundle);
            } else if (v.getId() == R.id.llInfo) {
                ActivityUtil.openActivity(getActivity(), activitys[3]);
            }
        }
    };
}
