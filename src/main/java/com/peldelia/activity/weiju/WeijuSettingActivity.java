/*
 * Settings screen for the apartment intercom. It takes the apartment and VoIP info from the
 * launching Intent, shows the VoIP account's login state, totals and clears two cache folders, and
 * handles unbinding. Every click goes through one xUtils-injected handler. A VoIP login through
 * initVoipAccount stores the account in the static MainApplication.evVoipAccount, which other
 * screens share. After that, updateVoipAccountState paints the current state and
 * setVoipAccountStateCallback keeps the label in step with later changes. Unbinding runs a command
 * whose success callback asks the application to finish this screen and WeijuHomeActivity.
 */
package com.peldelia.activity.weiju;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evideo.voip.sdk.EVVoipAccount;
import com.evideo.voip.sdk.EVVoipException;
import com.evideo.voip.sdk.EVVoipManager;
import com.evideo.weiju.WeijuManage;
import com.evideo.weiju.callback.CommandCallback;
import com.evideo.weiju.callback.InfoCallback;
import com.evideo.weiju.command.apartment.UnBindApartmentCommand;
import com.evideo.weiju.command.voip.ObtainVoipInfoCommand;
import com.evideo.weiju.info.CommandError;
import com.evideo.weiju.info.apartment.ApartmentInfo;
import com.evideo.weiju.info.voip.VoipInfo;
import com.peldelia.R;
import com.peldelia.activity.BaseActivity;
import com.peldelia.application.MainApplication;
import com.peldelia.constants.WeiJuConstant;
import com.fentezo.cateye.util.FileHelper;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_weiju_setting)
public class WeijuSettingActivity extends BaseActivity{
	
	@ViewInject(R.id.ll_face_swiping)
	private LinearLayout ll_face_swiping;
	@ViewInject(R.id.ll_wave_invitation)
	private LinearLayout ll_wave_invitation;
	@ViewInject(R.id.ll_call_status)
	private LinearLayout ll_call_status;
	@ViewInject(R.id.ll_clear_cache)
	private LinearLayout ll_clear_cache;
	@ViewInject(R.id.tv_cache)
	private TextView tv_cache;
	@ViewInject(R.id.theme)
	private TextView theme;
	@ViewInject(R.id.tv_call_status)
	private TextView tv_call_status;
	@ViewInject(R.id.press_back)
	private FrameLayout press_back;
	
	/**
	 * Comes from the Intent extra apartmentInfo. Its id is used for unbinding, and the object is
	 * forwarded to the face-swiping and wave-invitation screens.
	 */
	private ApartmentInfo apartmentInfo;
	/**
	 * The WeiJu/ folder under FileHelper's root path. Together with xutilsCache it makes up the
	 * size shown in tv_cache, and the clear-cache row deletes both.
	 */
	private String captruePath;
	private String xutilsCache;
	/**
	 * Can be null. In that case, tapping the call-status row while an account already exists does
	 * nothing.
	 */
	private VoipInfo voipInfo;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields, so it must run before any of them is used below.
		x.view().inject(this);
		
		theme.setText(R.string.setting);
		
		apartmentInfo = (ApartmentInfo) getIntent().getSerializableExtra("apartmentInfo");
		voipInfo = (VoipInfo) getIntent().getSerializableExtra("voipInfo");
		
		// The account is static and shared, so a login made on another screen shows up here. The
		// state callback is attached only when there is an account to attach it to.
		if(MainApplication.evVoipAccount!=null){
			updateVoipAccountState(MainApplication.evVoipAccount.getState());
			setVoipAccountStateCallback();
		}else{
			tv_call_status.setText(R.string.not_load);
		}
		
		captruePath = FileHelper.getRootFilePath() + "WeiJu/";
		xutilsCache = getExternalCacheDir().getPath() + "/";
		// Both folder sizes are added before conversion, so the label shows one combined figure.
		tv_cache.setText(FileHelper.bytes2kb(FileHelper.getDirSize(new File(captruePath))+FileHelper.getDirSize(new File(xutilsCache))));
	}

	@Event(value={R.id.ll_face_swiping,R.id.ll_wave_invitation,R.id.ll_call_status,R.id.btn_remove_bind,R.id.ll_clear_cache,R.id.press_back})
	private void onClick(View view){
		switch (view.getId()) {
		case R.id.ll_face_swiping:
			Intent intent = new Intent(WeijuSettingActivity.this,FaceSwipingActivity.class);
			intent.putExtra("apartmentInfo", apartmentInfo);
			startActivity(intent);
			break;
		case R.id.ll_wave_invitation:
			Intent intent1 = new Intent(WeijuSettingActivity.this,WaveInvatationActivity.class);
			intent1.putExtra("apartmentInfo", apartmentInfo);
			startActivity(intent1);
			break;
		case R.id.btn_remove_bind:
			// The negative button has no listener, so "no" only dismisses the dialog; the unbind
			// command is built and run only on "yes".
			new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.confirm_unbind_house).setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnBindApartmentCommand command = new UnBindApartmentCommand(getApplicationContext(), apartmentInfo.getId());
					command.setCallback(new CommandCallback() {
						@Override
						public void onSuccess() {
							showToast(R.string.unbind_success);
							((MainApplication) WeijuSettingActivity.this.getApplicationContext()).finishActivity(
									WeijuSettingActivity.class, WeijuHomeActivity.class);
						}

						@Override
						public void onFailure(CommandError error) {
							// The failure toast appends a text that WeiJuConstant looks up from
							// the error status.
							showToast(getString(R.string.unbind_failure) + WeiJuConstant.getError(getApplicationContext(), error.getStatus()));
						}
					});
					// The outcome arrives through the callback set above, not through a return
					// value.
					WeijuManage.execute(command);
				}
			}).show();
			break;
		case R.id.ll_call_status:
			// With no account yet, credentials are fetched through ObtainVoipInfoCommand and the
			// login happens in its callback. With an account, the login is repeated from the
			// passed-in voipInfo, and the label and callback are refreshed for whatever account is
			// then stored.
			if(MainApplication.evVoipAccount==null){
				obtainVoipInfo();
			}else{
				if(voipInfo!=null){
					initVoipAccount(voipInfo.getUsername(),voipInfo.getPassword(),"",voipInfo.getDomain(),voipInfo.getPort());
					updateVoipAccountState(MainApplication.evVoipAccount.getState());
					setVoipAccountStateCallback();
				}
			}
			break;
		case R.id.ll_clear_cache:
			FileHelper.delFolder(captruePath);
			FileHelper.delFolder(xutilsCache);
			showToast(R.string.toast_clear_success);
			// The label is set to a fixed zero instead of being measured again after deletion.
			tv_cache.setText("0.0K");
			break;
		case R.id.press_back:
			finishActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps each of four account states to a label. Any other state leaves the current text
	 * unchanged.
	 */
	private void updateVoipAccountState(EVVoipAccount.AccountState state) {
		if (EVVoipAccount.AccountState.ONLINE == state) {
			tv_call_status.setText(R.string.online);
		} else if (EVVoipAccount.AccountState.OFFLINE == state) {
			tv_call_status.setText(R.string.offline);
		} else if (EVVoipAccount.AccountState.LOGINPROCESS == state) {
			tv_call_status.setText(R.string.loading);
		}else if (EVVoipAccount.AccountState.NONE == state) {
			tv_call_status.setText(R.string.not_load);
		}
	}
	
	/**
	 * Attaches a callback to the shared account so that later state changes repaint this screen's
	 * label.
	 */
	private void setVoipAccountStateCallback() {
		MainApplication.evVoipAccount.setAccountStateCallback(new EVVoipAccount.AccountStateCallback() {
			@Override
			public void onState(EVVoipAccount.AccountState accountState) {
				updateVoipAccountState(accountState);
			}
		});
	}
	
	/**
	 * Fetches VoIP credentials and logs in with them. On failure nothing is shown, and the label
	 * keeps its previous text.
	 */
	private void obtainVoipInfo() {
		ObtainVoipInfoCommand command = new ObtainVoipInfoCommand(getApplicationContext());
		command.setCallback(new InfoCallback<VoipInfo>() {
			@Override
			public void onSuccess(VoipInfo voipInfo) {
				initVoipAccount(voipInfo.getUsername(), voipInfo.getPassword(), "", voipInfo.getDomain(), voipInfo.getPort());
				// The login is skipped when the manager is not ready, so the account can still be
				// null at this point.
				if (MainApplication.evVoipAccount != null) {
					updateVoipAccountState(MainApplication.evVoipAccount.getState());
					setVoipAccountStateCallback();
				}
			}

			@Override
			public void onFailure(CommandError error) {
			}
		});
		WeijuManage.execute(command);
	}

	/**
	 * Logs in only when EVVoipManager reports it is ready. If it is not ready, or the login
	 * throws, MainApplication.evVoipAccount keeps its previous value. Both callers pass an empty
	 * display name.
	 */
	private void initVoipAccount(String username, String password, String displayname, String domain, int port) {
		try {
			if (EVVoipManager.isReadly()) {
				MainApplication.evVoipAccount = EVVoipManager
						.login(username, password, displayname, domain, port);
			}
		} catch (EVVoipException e) {
			e.printStackTrace();
		}
	}

}
