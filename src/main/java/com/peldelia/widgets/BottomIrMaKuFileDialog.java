/*
 * Bottom sheet that lets a user name an infrared code file as type, brand and model, previews the
 * combined name while they type, and returns it through OnDataBackListener on confirm. The
 * constructor inflates the layout and fills the type from the device's attribute via
 * ProductAttrHelper, then initListener wires two text watchers that rebuild the preview and the
 * cancel and OK buttons. typeName, producerName and modelName are shared state: the watchers store
 * the last two with a leading underscore and setMakuFullName joins all three.
 * showIrMaKuFileTypeOption opens a second sheet whose choice overwrites typeName.
 */
package com.peldelia.widgets;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductAttrHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.peldelia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BottomIrMaKuFileDialog extends BottomSheetDialog {

    private OnDataBackListener onDataBackListener;
    /**
     * Fields start empty, so before any typing the preview is just the type name.
     */
    private String typeName = "";
    private String producerName = "";
    private String modelName = "";

    private Activity context;
    private Device device;
    private TextView tvMakuFullName;
    private EditText etProducer;
    private EditText etModel;
    private Button btnCancel;
    private Button btnOk;
    private TextView tvType;

    public BottomIrMaKuFileDialog(Activity context, Device device) {
        super(context);
        this.context = context;
        this.device = device;
        // initView runs from the constructor, so device must be non-null when the dialog is built.
        initView();
    }

    public void setOnDataBackListener(OnDataBackListener onDataBackListener) {
        this.onDataBackListener = onDataBackListener;
    }

    private void initView() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_dialog_bottom_of_ir_maku_file_upload, null);
        setContentView(contentView);

        tvMakuFullName = (TextView) (contentView.findViewById(R.id.tvMakuFullName));
        tvType = (TextView) contentView.findViewById(R.id.tvType);
        etProducer = (EditText) contentView.findViewById(R.id.etProducer);
        etModel = (EditText) contentView.findViewById(R.id.etModel);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnOk = (Button) contentView.findViewById(R.id.btnOk);

        // typeName can be empty if the attribute maps to nothing; the OK handler checks for that
        // first.
        typeName = ProductAttrHelper.getDeviceTypeByAttr(device.getDeviceAttr());
        tvType.setText(typeName);
        tvMakuFullName.setText(typeName);
        initListener();
    }

    private void initListener() {
        etProducer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text "abc" becomes "_abc"; blank text resets the part to empty so the
                // preview never ends in a dangling underscore.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    producerName = "_" + s.toString().trim();
                } else {
                    producerName = "";
                }
                setMakuFullName();
            }
        });
        etModel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    modelName = "_" + s.toString().trim();
                } else {
                    modelName = "";
                }
                setMakuFullName();
            }
        });

        // Cancel only dismisses; the listener is not called.
        btnCancel.setOnClickListener(view -> {
            dismiss();
        });

        // Checks run in order and stop at the first failure with a toast: type present, brand
        // non-blank without underscores, model non-blank without underscores. Underscores are
        // refused because "_" separates the parts of the result.
        btnOk.setOnClickListener(view -> {
            if (TextUtils.isEmpty(typeName)) {
                ToastUtil.getInstance().showToast(getContext(), "设备类型不能为空");
                return;
            }
            if (TextUtils.isEmpty(etProducer.getText().toString().trim())) {
                ToastUtil.getInstance().showToast(getContext(), "请输入品牌名称");
                return;
            }
            if (etProducer.getText().toString().trim().contains("_")) {
                ToastUtil.getInstance().showToast(getContext(), "品牌不能包含下划线");
                return;
            }
            if (TextUtils.isEmpty(etModel.getText().toString().trim())) {
                ToastUtil.getInstance().showToast(getContext(), "请输入品牌型号");
                return;
            }
            if (etModel.getText().toString().trim().contains("_")) {
                ToastUtil.getInstance().showToast(getContext(), "型号不能包含下划线");
                return;
            }
            // For type "TV", brand "ab" and model "x1" this gives "TV_ab_x1", built from the field
            // text rather than the cached producerName and modelName.
            String makuName = typeName + "_"
                    + etProducer.getText().toString().trim()
                    + "_"
                    + etModel.getText().toString().trim();
            // This handler does not dismiss the dialog after a successful confirm.
            if (onDataBackListener != null) {
                onDataBackListener.onDataBack(makuName);
            }
        });
    }

    /**
     * 弹出红外码库文件类型选择列表
     */
    private void showIrMaKuFileTypeOption() {
        List<String> list = new ArrayList<>();
        // Options come from the app_maku_file_type string array, in resource order.
        String[] array = context.getResources().getStringArray(R.array.app_maku_file_type);
        Collections.addAll(list, array);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        RecyclerView recyclerView = new RecyclerView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BaseQuickAdapter<String, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(getContext(),
                R.layout.layout_dialog_bottom_item, list) {
            @Override
            protected void refreshUi(BaseViewHolder holder, String data, int position) {
                holder.setText(R.id.tv_option, data);
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        // A pick updates tvType and typeName but not tvMakuFullName, so the preview shows the new
        // type only after the next edit calls setMakuFullName.
        baseQuickAdapter.setItemClickListener((adapter, holder, view, position) -> {
            String makuName = list.get(position);
            tvType.setText(makuName);
            typeName = makuName;
            bottomSheetDialog.dismiss();

        });
        bottomSheetDialog.setContentView(recyclerView);
        bottomSheetDialog.show();
    }

    private void setMakuFullName() {
        // Only non-empty fields are refreshed here; clearing a field depends on its watcher having
        // already reset that part before this call.
        if (!TextUtils.isEmpty(etProducer.getText().toString().trim())) {
            producerName = "_" + etProducer.getText().toString().trim();
        }
        if (!TextUtils.isEmpty(etModel.getText().toString().trim())) {
            modelName = "_" + etModel.getText().toString().trim();
        }
        tvMakuFullName.setText(typeName + producerName + modelName);
    }

    public interface OnDataBackListener {
        void onDataBack(String makuFullName);
    }
}
