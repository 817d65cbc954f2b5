/*
 * Lists the templates of one group in a two-column grid and starts recording from a chosen
 * template. newInstance stores the group id in the arguments; initViewsAndEvents reads it and
 * creates the adapter, and initData then requests the list, whose callback appends the results to
 * that adapter. Tapping a template either shows a notice or asks for confirmation before handing
 * it to RecordUtil. For group 1, a footer is added whose tap posts ChooseTemplatePageEvent, which
 * the hosting tab screen handles by switching pages.
 */
package com.dorvivia.qjj.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.valrevia.hmbank.base.VMFragment;
import cn.valrevia.hmbank.base.dialog.MessageBox;
import cn.valrevia.hmbank.ui.utils.ToastUtils;

import com.dorvivia.qjj.R;
import com.dorvivia.qjj.databinding.FragmentTemplageTypeBinding;
import com.dorvivia.qjj.entity.RealTemplate;
import com.dorvivia.qjj.entity.TemplateResponse;
import com.dorvivia.qjj.event.ChooseTemplatePageEvent;
import com.dorvivia.qjj.ui.adapter.TemplateTypeAdapter;
import com.dorvivia.qjj.utils.RecordUtil;
import com.dorvivia.qjj.vm.QjjVM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TemplateTypeFragment extends VMFragment<FragmentTemplageTypeBinding> {

    /**
     * Argument key under which newInstance stores the group id and initViewsAndEvents reads it
     * back.
     */
    private static final String ARG_TYPE = "TYPE";
    private TemplateTypeAdapter mTemplateTypeAdapter;
    private QjjVM mQjjVM;
    private int mGroupId;

    public static TemplateTypeFragment newInstance(int type) {
        TemplateTypeFragment fragment = new TemplateTypeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_templage_type;
    }

    @Override
    public void initViewsAndEvents(View view, Bundle saveInstanceState) {
        // The arguments are set only when the fragment is created through newInstance.
        mGroupId=getArguments().getInt(ARG_TYPE);
        // The adapter is built here because the list callback in getTemplateList writes into it.
        initRecycleView();
    }

    @Override
    public void initData() {
        mQjjVM = observe(QjjVM.class);
        getTemplateList();

    }

    @Override
    public void restoreViewState(Bundle bundle) {

    }

    @Override
    public Bundle saveViewState() {
        return null;
    }

    @Override
    public boolean useActionBar() {
        return false;
    }

    @Override
    public boolean useDataBinding() {
        return true;
    }


    private void getTemplateList(){
        // Results are added to the adapter's existing data rather than replacing it.
        mQjjVM.getTemplateList(mGroupId,1, true, new Observer<TemplateResponse>() {
            @Override
            public void onChanged(TemplateResponse response) {
                List<RealTemplate> templates=response.getList();
                mTemplateTypeAdapter.getData().addAll(templates);
                mTemplateTypeAdapter.notifyDataSetChanged();
                // The footer is removed before it may be added again, so repeated results never
                // stack more than one footer; it is added only when group 1 returned at least one
                // template.
                mTemplateTypeAdapter.removeAllFooterView();
                if(templates.size() >0 && mGroupId == 1){
                    addFooterView();
                }
            }
        }, new Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });
    }

    private void addFooterView(){
        // Inflating with the RecyclerView as parent but not attaching gives the footer the right
        // layout parameters and leaves attaching to the adapter.
        View footer=getLayoutInflater().inflate(R.layout.layout_template_recycler_footer, mViewDataBinding.recycleTemplates,false);
        mTemplateTypeAdapter.addFooterView(footer);
        footer.setOnClickListener(v->{
            EventBus.getDefault().post(new ChooseTemplatePageEvent(1));
        });
    }

    private void initRecycleView() {
        mTemplateTypeAdapter = new TemplateTypeAdapter();
        mTemplateTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            RealTemplate templateInfo = ((TemplateTypeAdapter) adapter).getItem(position);
            // Templates of type -1 are not opened; the user gets only a notice.
            if (templateInfo.getType() == -1) {
                ToastUtils.show("模板正在开发中...");
                return;
            }
            showDialog(templateInfo);
        });
        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        mViewDataBinding.recycleTemplates.setLayoutManager(manager);
        mViewDataBinding.recycleTemplates.setHasFixedSize(true);
        mViewDataBinding.recycleTemplates.setAdapter(mTemplateTypeAdapter);
    }

    private void showDialog(RealTemplate realTemplate) {
        MessageBox.make(mActivity)
                .setMessage("是否引用该模板进行录制？")
                .setOkMessage(getString(R.string.common_confirm))
                .setCancelButtonMsg(getString(R.string.common_cancel))
                .setConfirmListener((fragment) -> {
                    // The dialog is closed before recording starts.
                    fragment.dismiss();
                    toRecord(realTemplate);
                })
                .show(MessageBox.MESSAGE_DOUBLE_CONFIRM);
    }

    private void toRecord(RealTemplate realTemplate) {
        RecordUtil.toRecord(mActivity,realTemplate);
    }
}
