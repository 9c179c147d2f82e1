/*
 * onCreateView builds the views and a MainUserPresenter, passing this fragment as both view and
 * navigator. The presenter then fills the fields through the show and set methods and opens pages
 * through startActivity(Class). Rows that lead to "me" pages start their activity directly, while
 * the push switch and the share manager go through the presenter. refresh runs whenever the
 * fragment becomes visible: on resume while it is shown, or when the tab is shown again.
 */
package com.taltalia.qvfun.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.godrej.seethruplus.R;
import com.taltalia.qvfun.main.contract.MainUserTabContract;
import com.taltalia.qvfun.main.presenter.MainUserPresenter;
import com.taltalia.qvfun.me.view.AppNotificationSettingActivity;
import com.taltalia.qvfun.me.view.MeAboutActivity;
import com.taltalia.qvfun.me.view.MeSettingActivity;
import com.taltalia.qvfun.me.view.MeToolsActivity;
import com.taltalia.qvfun.me.view.PhotoAlbumActivity;
import com.taltalia.qvfun.publico.app.AgreementHelper;
import com.taltalia.qvfun.publico.app.AppData;

/**
 * The user tab: nickname, device count, account mode, the push switch and the entries to the
 * share manager and the "me" pages (album, tools, account settings, notifications, help, about).
 * It reads the user again whenever it is shown.
 */
public class MainUserFragment extends Fragment implements MainUserTabContract.MainUserView,
        MainUserTabContract.MainUserNavigator {
    /**
     * Created in onCreateView and destroyed in onDestroyView, so it is used only while the view
     * exists.
     */
    private MainUserTabContract.MainUserPresenterApi presenter;
    private TextView tvNickname;
    private TextView tvDeviceCount;
    private TextView tvAccountMode;
    private CompoundButton swPush;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_user, container, false);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvDeviceCount = view.findViewById(R.id.tv_device_count);
        tvAccountMode = view.findViewById(R.id.tv_account_mode);
        swPush = view.findViewById(R.id.sw_push);
        presenter = new MainUserPresenter(this, this);
        // A click listener, not a checked-change one. setPushSwitch calls setChecked, which does
        // not fire it, so showing the state never toggles push.
        swPush.setOnClickListener(v -> presenter.togglePush());
        view.findViewById(R.id.tv_share_manager).setOnClickListener(v -> presenter.openShareManager());
        view.findViewById(R.id.tv_album).setOnClickListener(v -> startActivity(PhotoAlbumActivity.class));
        view.findViewById(R.id.tv_tools).setOnClickListener(v -> startActivity(MeToolsActivity.class));
        view.findViewById(R.id.tv_account_settings).setOnClickListener(v -> startActivity(MeSettingActivity.class));
        view.findViewById(R.id.tv_notification_settings).setOnClickListener(v -> startActivity(AppNotificationSettingActivity.class));
        view.findViewById(R.id.tv_help).setOnClickListener(v -> AgreementHelper.openHelp(getActivity()));
        view.findViewById(R.id.tv_about).setOnClickListener(v -> startActivity(MeAboutActivity.class));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab also resumes with the activity; only the visible one reloads.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        // The user from AppData is shown first, then the presenter's start runs.
        presenter.showUserInfo(AppData.getUser());
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before the views go.
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showNickname(String nickname) {
        tvNickname.setText(nickname);
    }

    @Override
    public void showDeviceCount(int count) {
        tvDeviceCount.setText(getString(R.string.key_device_count, count));
    }

    @Override
    public void showAccountMode(int mode) {
        // mode indexes this array and must be 0, 1 or 2; any other value throws
        // ArrayIndexOutOfBoundsException.
        int[] modes = {R.string.key_account_mode_account, R.string.key_account_mode_signed_in, R.string.key_account_mode_guest};
        tvAccountMode.setText(modes[mode]);
    }

    @Override
    public void setPushSwitch(boolean enabled) {
        swPush.setChecked(enabled);
    }

    @Override
    public void startActivity(Class<?> activityClass) {
        // Builds an explicit intent from the host activity. Both the rows above and the presenter,
        // as navigator, use it.
        startActivity(new Intent(getActivity(), activityClass));
    }
}
