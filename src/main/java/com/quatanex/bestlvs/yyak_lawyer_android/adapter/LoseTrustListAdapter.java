/*
 * Edits a list of LoseTrustFindEntity entries in place. Each row has a name field, an id-number
 * field and a person/enterprise radio pair, and user edits are written straight back into the
 * entity at the row's adapter position. flag shows or hides the clear icon on every row, and taps
 * on it go through LoseTrustAdapterClearListener so the host decides how to remove the entry.
 * getList returns the list the rows write into, which is where the host reads the edited values.
 */
package com.quatanex.bestlvs.yyak_lawyer_android.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quatanex.bestlvs.yyak_lawyer_android.R;
import com.quatanex.bestlvs.yyak_lawyer_android.entity.LoseTrustFindEntity;

import java.util.List;

public class LoseTrustListAdapter  extends BaseQuickAdapter<LoseTrustFindEntity, BaseViewHolder> {

    /**
     * The same reference handed to the BaseQuickAdapter constructor; every listener below writes
     * through it by adapter position.
     */
    private List<LoseTrustFindEntity> list;

    /**
     * Read on each bind. setFlag does not notify, so the caller must refresh the rows for the
     * clear icons to appear or hide.
     */
    private boolean flag = false;

    public List<LoseTrustFindEntity> getList() {
        return list;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public LoseTrustListAdapter(List<LoseTrustFindEntity> data) {
        super(R.layout.item_lose_trust, data);
        list = data;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final LoseTrustFindEntity item) {
        EditText et_name = helper.getView(R.id.et_name);
        EditText et_idNum = helper.getView(R.id.et_idNum);
        RadioButton rbPerson = helper.getView(R.id.rb_person);
        RadioButton rbEnterprise = helper.getView(R.id.rb_enterprise);
        TextView tv_person = helper.getView(R.id.tv_person);
        TextView tv_enterprise = helper.getView(R.id.tv_enterprise);
        ImageView ivClear = helper.getView(R.id.iv_clear);
        if(flag){
            ivClear.setVisibility(View.VISIBLE);
        }else {
            ivClear.setVisibility(View.GONE);
        }
        et_name.setText(item.getName());
        et_idNum.setText(item.getIdNum());
        // "0" marks a person and "1" an enterprise. Any other value leaves the radio buttons and
        // the two labels as they were.
        if(item.getType().equals("0")){
            rbPerson.setChecked(true);
            tv_person.setText("个人");
            tv_enterprise.setText("身份证");
        }else if(item.getType().equals("1")){
            rbEnterprise.setChecked(true);
            tv_person.setText("企业");
            tv_enterprise.setText("组织机构代码");
        }
        // The entity is looked up with getAdapterPosition at the moment the button changes, not
        // through the item captured at bind time. Only the button becoming checked updates the
        // type and labels.
        rbPerson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    list.get(helper.getAdapterPosition()).setType("0");
                    tv_person.setText("个人");
                    tv_enterprise.setText("证件号");
                }
            }
        });
        rbEnterprise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    list.get(helper.getAdapterPosition()).setType("1");
                    tv_person.setText("企业");
                    tv_enterprise.setText("组织机构代码");
                }
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change copies the whole field text into the entity at the row's
                // current position, so the list follows what is typed without a separate save
                // step.
                list.get(helper.getAdapterPosition()).setName(et_name.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_idNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                list.get(helper.getAdapterPosition()).setIdNum(et_idNum.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loseTrustAdapterClearListener!=null){
                    // Only the row's current adapter position is passed on. Removing the entry and
                    // refreshing the list are left to the listener.
                    loseTrustAdapterClearListener.onClear(helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * May stay null, in which case taps on the clear icon are ignored.
     */
    private LoseTrustAdapterClearListener loseTrustAdapterClearListener;

    public void setLoseTrustAdapterClearListener(LoseTrustAdapterClearListener loseTrustAdapterClearListener) {
        this.loseTrustAdapterClearListener = loseTrustAdapterClearListener;
    }

    /**
     * Implemented by the host screen to remove the entry at the given adapter position.
     */
    public interface LoseTrustAdapterClearListener{
        void onClear(int position);
    }
}
