package nl.ralvetec.mobile.shiftbook.listeners;

import android.view.View;

import nl.ralvetec.mobile.shiftbook.ShiftbookApplication;
import nl.ralvetec.mobile.shiftbook.constants.ShiftbookKeys;
import nl.ralvetec.mobile.shiftbook.models.OnReplyModel;

/**
 * Opens the reply screen described by an OnReplyModel.
 */
public class OnReplyListener implements View.OnClickListener {
	OnReplyModel mReplyModel;

	public OnReplyListener(OnReplyModel replyModel) {
		this.mReplyModel = replyModel;
	}

	@Override
	public void onClick(View v) {
		ShiftbookApplication.getInstance().trackEvent("PostDetail", "Reply", 0);
		// The model is itself the Intent; POST_DETAIL_ACTION is the request code the result comes
		// back under.
		mReplyModel.getActivity().startAnimatedActivityForResult(mReplyModel, ShiftbookKeys.POST_DETAIL_ACTION, 1);
	}
}
