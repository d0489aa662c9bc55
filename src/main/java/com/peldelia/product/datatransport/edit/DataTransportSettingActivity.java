/*
 * Edits a device's serial-port settings (baud rate, parity and stop bits), all held in one
 * DeviceBaudInfo object. The device id comes from the launching intent. initView asks the
 * presenter for the current settings, and the presenter reports back through onBaudQuery and
 * onBaud. onBaud stores the object and redraws only after the progress dialog closes. The three
 * edit icons open list dialogs that write straight into that shared object and redraw one row
 * each. The title confirm icon sends the object to the presenter, and onCommit closes the screen
 * once the saving progress dialog is gone.
 */
package com.peldelia.product.datatransport.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.listdialog.DialogListItem;
import com.fentezo.uilibs.dialog.listdialog.ListCenterDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.peldelia.R;
import com.peldelia.product.datatransport.contract.ParamSetContract;
import com.peldelia.product.datatransport.ptr.ParamSetPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象：参数设置
 */
public class DataTransportSettingActivity extends BaseMvpActivity<ParamSetContract.Ptr> implements ParamSetContract.View {
    private ImageView mIvEditBaud;
    private TextView mTvDataBit;
    private ImageView mIvEditStopBit;
    private ImageView mIvEditParityBit;
    private TextView mTvStopBit;
    private TextView mTvParityBit;
    private TextView mTvBaud;
    /**
     * Read from the intent extra "deviceId". It stays -1 when the extra is missing, and that -1 is
     * still passed to the presenter and copied into the default settings.
     */
    private int deviceId;
    /**
     * The single working copy shared by the dialogs, the confirm icon and refreshUi. It is null
     * until the presenter delivers one or refreshUi builds defaults. While it is null, the dialogs
     * check no row, picks are ignored and confirm does nothing.
     */
    private DeviceBaudInfo baudInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_datatransport_setting);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mTvBaud = (TextView) findViewById(R.id.tv_baud);
        mTvParityBit = (TextView) findViewById(R.id.tv_parity_bit);
        mTvStopBit = (TextView) findViewById(R.id.tv_stop_bit);
        mTvDataBit = (TextView) findViewById(R.id.tv_data_bit);
        mIvEditBaud = (ImageView) findViewById(R.id.iv_edit_baud);
        mIvEditParityBit = (ImageView) findViewById(R.id.iv_edit_parity_bit);
        mIvEditStopBit = (ImageView) findViewById(R.id.iv_edit_stop_bit);


        setTitle(R.string.param_setting);
        // Commits whatever the dialogs have written into baudInfo. Nothing is sent before settings
        // exist, so a tap while loading is ignored.
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baudInfo == null) {
                    return;
                }
                getPresenter().onCommit(baudInfo);
            }
        });
        // Starts the load; the answer arrives in onBaud.
        getPresenter().getBaudInfo(deviceId);
    }

    @Override
    protected void refreshUi() {
        // onBaud can hand over null, so defaults are created here. After that baudInfo is
        // non-null, and confirm would commit the defaults. For example, the defaults show baud
        // "0", the no-parity text and "1bit".
        if (baudInfo == null) {
            createDefaultValue();
        }
        refreshBaud(baudInfo.getBaud());
        refreshParityBit(baudInfo.getParityBit());
        refreshStopBit(baudInfo.getStopBit());
    }

    private void refreshStopBit(int stopBit) {
        mTvStopBit.setText(stopBit + "bit");
    }

    private void refreshParityBit(int parityBit) {
        String noParityCheck = getString(R.string.no_parity_check);
        // Parity codes match the dialog tags: 1 shows odd and 2 shows even. Both 0 and any other
        // value show no parity.
        switch (parityBit) {
            case 1:
                noParityCheck = getString(R.string.odd_parity_check);
                break;
            case 2:
                noParityCheck = getString(R.string.even_parity_check);
                break;
            default:
                noParityCheck = getString(R.string.no_parity_check);
                break;
        }
        mTvParityBit.setText(noParityCheck);
    }

    private void refreshBaud(int baud) {
        mTvBaud.setText(baud + "");
    }

    /**
     * Baud 0 is not among the dialog's rates, so the baud dialog opens with no row checked until a
     * rate is picked.
     */
    private void createDefaultValue() {
        baudInfo = new DeviceBaudInfo();
        baudInfo.setDeviceId(deviceId);
        baudInfo.setBaud(0);
        baudInfo.setParityBit(0);
        baudInfo.setStopBit(1);
    }

    @Override
    protected void initListener() {
        mIvEditBaud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBaudChooseDialog();
            }
        });
        mIvEditParityBit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParityBitChooseDialog();
            }
        });
        mIvEditStopBit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStopBitChooseDialog();
            }
        });
    }

    private void showStopBitChooseDialog() {
        // Stays 0 when there are no settings; 0 matches neither row, so nothing is checked.
        int checkIndex = 0;
        if (baudInfo != null) {
            checkIndex = baudInfo.getStopBit();
        }
        final List<DialogListItem> listItems = new ArrayList<>();
        // The tag is the number stored when the row is picked, and the label is only for display.
        // A row is checked when its number equals the current stop bit.
        DialogListItem listItem = new DialogListItem("1","1bit",1 == checkIndex);
        listItems.add(listItem);
        listItem = new DialogListItem("2","2bit",2 == checkIndex);
        listItems.add(listItem);

        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, getString(R.string.tag_stop_bit), listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is used as an index into listItems, so the dialog rows must stay in the
                // order they were added.
                DialogListItem listItem = listItems.get(which);
                String itemTag = listItem.getItemTag();
                if (baudInfo == null) {
                    dialog.dismiss();
                    return;
                }
                // The value is parsed from the tag, so picking the second row stores 2 and the row
                // then shows "2bit".
                baudInfo.setStopBit(Integer.parseInt(itemTag));
                refreshStopBit(baudInfo.getStopBit());
                dialog.dismiss();
            }
        });
        listDialog.show();
    }

    private void showParityBitChooseDialog() {
        int checkIndex = 0;//0:无校验 1:奇检验 2:偶校验
        if (baudInfo != null) {
            checkIndex = baudInfo.getParityBit();
        }
        final List<DialogListItem> listItems = new ArrayList<>();
        // Tags "0" to "2" are parsed back into the parity code, and refreshParityBit maps them to
        // these same texts.
        DialogListItem noParityItem = new DialogListItem("0",getString(R.string.no_parity_check),0 == checkIndex);
        listItems.add(noParityItem);
        noParityItem = new DialogListItem("1",getString(R.string.odd_parity_check),1 == checkIndex);
        listItems.add(noParityItem);
        noParityItem = new DialogListItem("2",getString(R.string.even_parity_check),2 == checkIndex);
        listItems.add(noParityItem);

        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, getString(R.string.tag_parity_bit), listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogListItem listItem = listItems.get(which);
                String itemTag = listItem.getItemTag();
                if (baudInfo == null) {
                    dialog.dismiss();
                    return;
                }
                baudInfo.setParityBit(Integer.valueOf(itemTag));
                refreshParityBit(baudInfo.getParityBit());
                dialog.dismiss();
            }
        });
        listDialog.show();
    }

    private void showBaudChooseDialog() {
        int checkIndex = 0;
        // Compared against each rate below. A stored rate outside this list, such as 0 from the
        // defaults, leaves every row unchecked.
        if (baudInfo != null) {
            checkIndex = baudInfo.getBaud();
        }
        final List<DialogListItem> listItems = new ArrayList<>();

        // Sixteen fixed rates from 300 to 115200. Tag and label are the same text, so
        // Integer.valueOf on the tag gives the rate; for example, "9600" becomes 9600.
        DialogListItem baud300 = new DialogListItem("300","300",300 == checkIndex);
        listItems.add(baud300);
        DialogListItem baud600 = new DialogListItem("600","600",600 == checkIndex);
        listItems.add(baud600);
        DialogListItem baud900 = new DialogListItem("900","900",900 == checkIndex);
        listItems.add(baud900);
        DialogListItem baud1200 = new DialogListItem("1200","1200",1200 == checkIndex);
        listItems.add(baud1200);
        DialogListItem baud2400 = new DialogListItem("2400","2400",2400 == checkIndex);
        listItems.add(baud2400);
        DialogListItem baud4800 = new DialogListItem("4800","4800",4800 == checkIndex);
        listItems.add(baud4800);
        DialogListItem baud9600 = new DialogListItem("9600","9600",9600 == checkIndex);
        listItems.add(baud9600);
        DialogListItem baud14400 = new DialogListItem("14400","14400",14400 == checkIndex);
        listItems.add(baud14400);
        DialogListItem baud19200 = new DialogListItem("19200","19200",19200 == checkIndex);
        listItems.add(baud19200);
        DialogListItem baud28800 = new DialogListItem("28800","28800",28800 == checkIndex);
        listItems.add(baud28800);
        DialogListItem baud38400 = new DialogListItem("38400","38400",38400 == checkIndex);
        listItems.add(baud38400);
        DialogListItem baud50000 = new DialogListItem("50000","50000",50000 == checkIndex);
        listItems.add(baud50000);
        DialogListItem baud57600 = new DialogListItem("57600","57600",57600 == checkIndex);
        listItems.add(baud57600);
        DialogListItem baud76800 = new DialogListItem("76800","76800",76800 == checkIndex);
        listItems.add(baud76800);
        DialogListItem baud100000 = new DialogListItem("100000","100000",100000 == checkIndex);
        listItems.add(baud100000);
        DialogListItem baud115200 = new DialogListItem("115200","115200",115200 == checkIndex);
        listItems.add(baud115200);
        ListCenterDialog listDialog = PopViewHelper.getListDialog(this, getString(R.string.tag_baud), listItems);
        listDialog.setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogListItem listItem = listItems.get(which);
                String itemTag = listItem.getItemTag();
                if (baudInfo == null) {
                    dialog.dismiss();
                    return;
                }
                // Only the in-memory copy changes here; nothing reaches the device until the
                // confirm icon commits it.
                baudInfo.setBaud(Integer.valueOf(itemTag));
                refreshBaud(baudInfo.getBaud());
                dialog.dismiss();
            }
        });
        listDialog.show();
    }


    @Override
    public ParamSetContract.Ptr bindPresenter() {
        return new ParamSetPtr(this);
    }

    @Override
    public void onBaudQuery() {
        // Called by the presenter when the query starts; onBaud closes this progress dialog.
        loadProgress(R.string.loading);
    }

    @Override
    public void onBaud(final DeviceBaudInfo baudInfo) {
        // Until the dialog is gone, baudInfo keeps its previous value and the edit dialogs act on
        // that value.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DataTransportSettingActivity.this.baudInfo = baudInfo;
                refreshUi();
            }
        });
    }

    @Override
    public void onCommitRequest() {
        // Shown while the commit runs; onCommit closes it.
        loadProgress(R.string.editing);
    }

    @Override
    public void onCommit() {
        // The screen finishes only after the progress dialog is dismissed.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
