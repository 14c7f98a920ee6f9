/*
 * Shows a report dialog for one comment. setData turns each reason into a RadioButton, and the
 * submit button maps the checked button back to a list entry by its position in the group, then
 * hands that entry and the trimmed remark to the listener. The mapping holds because setData
 * rebuilds the group in list order and replaces the list in the same call. Cancel only dismisses,
 * and submit leaves the dialog open.
 */
package com.lorlezo.lib_model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lorlezo.lib_model.R;
import com.lorlezo.lib_model.bean.linetiku.OnLineReportData;

import java.util.List;

/**
 * 举报: the reported comment, the report reasons to pick one of, and a remark.
 */
public class CommentReportDialog extends Dialog {

    public interface ReportSubmitListener {
        /**
         * The chosen reason (null when none was picked) and the remark.
         */
        void submit(OnLineReportData reportItemBean, String reportContent);
    }

    private final View contentView;
    private final RadioGroup reasons;
    private List<OnLineReportData> list;
    private ReportSubmitListener listener;

    public CommentReportDialog(Context context) {
        super(context, R.style.reportDialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_comment_report, null);
        setContentView(contentView);
        reasons = contentView.findViewById(R.id.rg_report_tags);
        contentView.findViewById(R.id.tv_report_cancel).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.tv_report_submit).setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            OnLineReportData chosen = null;
            // When nothing is checked the id is -1, findViewById then gives null, and
            // indexOfChild(null) gives -1, which the range check below turns into a null reason.
            int checked = reasons.indexOfChild(reasons.findViewById(reasons.getCheckedRadioButtonId()));
            if (list != null && checked >= 0 && checked < list.size()) {
                chosen = list.get(checked);
            }
            String remark = ((EditText) contentView.findViewById(R.id.et_report_content)).getText().toString().trim();
            listener.submit(chosen, remark);
        });
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Width is 80% of the screen, with the multiply done before the integer divide, e.g.
            // 1080 px gives 864 px, and the height wraps the content.
            getWindow().setLayout(ScreenUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnReportSubmitListener(ReportSubmitListener listener) {
        this.listener = listener;
    }

    public void setTitleName(String title) {
        ((TextView) contentView.findViewById(R.id.tv_report_title)).setText(title);
    }

    public void setReportCommentInfo(String info) {
        ((TextView) contentView.findViewById(R.id.tv_report_comment)).setText(info);
    }

    public void setData(List<OnLineReportData> list) {
        this.list = list;
        // Old buttons are removed so repeated calls don't stack reasons. A null list leaves the
        // group empty, so submit can only pass a null reason.
        reasons.removeAllViews();
        if (list == null) {
            return;
        }
        for (OnLineReportData data : list) {
            RadioButton button = new RadioButton(getContext());
            // Each button needs its own id so the RadioGroup keeps a single selection and
            // getCheckedRadioButtonId can find it.
            button.setId(View.generateViewId());
            button.setText(data.getTags_name());
            reasons.addView(button);
        }
    }
}
