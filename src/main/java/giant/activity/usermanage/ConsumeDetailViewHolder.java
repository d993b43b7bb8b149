/*
 * Holds the text views of one consume record row so that ConsumeDetailAdapter can rebind a
 * recycled row without looking them up again; the adapter fills these fields right after
 * inflation.
 */
package giant.activity.usermanage;

import android.view.View;
import android.widget.TextView;

public final class ConsumeDetailViewHolder {

    final ConsumeDetailActivity activity;

    public TextView orderNumberView;

    TextView pointsView;

    TextView orderTimeView;

    TextView successTimeView;

    TextView corpNameView;

    TextView statusView;

    View divider;

    public ConsumeDetailViewHolder(ConsumeDetailActivity activity) {
        this.activity = activity;
    }

}
