/*
 * Binds rows of a message cursor to chat-bubble list rows showing sender, time and the HTML
 * message text, styled as incoming or outgoing by direction, with a hidden delete icon wired to
 * the activity. The message HTML is tidied by the string helpers before parsing, and the
 * activity's list view, set through setListView, turns a clicked view back into a position for
 * deletion. UpdateRow expands or collapses the full-text views of all visible rows.
 */
package com.evvidor.flink.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvidor.flink.R;
import com.evvidor.flink.activity.MessagesActivity;
import com.evvidor.flink.api.dto.MessageDTO;
import com.evvidor.flink.dao.MessageDAO;
import com.evvidor.flink.settings.FLinkSettings;
import com.evvidor.flink.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;

public class MessagesAdapter extends ResourceCursorAdapter {
	private final int showlines = 1;
	private MessagesActivity messagesActivity;
	private final static DateFormat MESSAGE_DATE_FORMATTER = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
	private final static DateFormat LONG_MESSAGE_DATE_FORMATTER = new SimpleDateFormat("d/M-yyyy HH:mm",
			Locale.ENGLISH);

	private final static Boolean NewDesign = true;

	public MessagesAdapter(MessagesActivity messagesActivity, Cursor cursor) {
		super(messagesActivity, R.layout.activity_message_list_item, cursor);
		this.messagesActivity = messagesActivity;
	}

	public void setListView(ListView mlistView) {
		// The delete click handler reads this list view to find the row position, so it must be
		// set before any delete icon is clicked.
		this.messagesActivity.listView = mlistView;
	}

	public void UpdateRow(ViewParent Adview, boolean expand) {
		// Adview must be a ViewGroup such as the list itself; each child row's full-text view is
		// shown or removed from layout.
		for (int i = 0; i < ((ViewGroup) Adview).getChildCount(); i++) {
			View child = ((ViewGroup) Adview).getChildAt(i);
			child.invalidate();
			TextView tv = (TextView) child.findViewById(R.id.alllinemessageTextView);
			if (tv != null) {
				if (expand)
					tv.setVisibility(View.VISIBLE);
				else
					tv.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * Joins the first non-empty line with up to 20 characters of the next, with no separator; if
	 * that cut contains <br>, its last four characters are dropped. For example Hi followed by a
	 * line Hello there becomes HiHello there before HTML parsing.
	 */
	Spanned getShortMessage(String message) {
		String rez = null; 
		String title = "";
		String body = "";
		
		StringTokenizer st = new StringTokenizer(message, "\n");
		if(st.hasMoreTokens())
			title = st.nextToken();
			
		if(st.hasMoreTokens()){
			body = st.nextToken();	
			if (body.length() > 20)
				body = body.substring(0, 20);
			if(body.contains("<br>"))
				body=body.substring(0,body.length()- 4);
		}
		
		rez =title + body;
		
		return Html.fromHtml(rez);
	}

	public static Spanned stripUnderlines(Spanned text) {
		// Works on a copy, so the passed text keeps its underline spans.
		SpannableString s = new SpannableString(text);
		Object[] spans = s.getSpans(0, s.length(), UnderlineSpan.class);
		for (Object span : spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
		}
		return s;
	}

	public static Spanned stripParagraph(Spanned text) {
		SpannableString s = new SpannableString(text);
		s.removeSpan(51);
		return s;
	}

	public String replaceLast(String text, String regex, String replacement) {
		StringBuilder sb = new StringBuilder(text);
		// Replaces the last literal occurrence; if regex is absent lastIndexOf gives -1 and
		// StringBuilder.replace throws, which bindView catches.
		sb.replace(text.lastIndexOf(regex), text.lastIndexOf(regex) + regex.length(), replacement);
		return sb.toString();
	}

	public String removeLastNewline(String text) {
		StringBuilder sb = new StringBuilder(text);
		// Removes only one trailing newline and leaves a one-character string untouched, so ab
		// followed by a newline becomes ab.
		if (sb.length() > 1) {
			if (sb.lastIndexOf("\n") == sb.length() - 1)
				sb.setLength(sb.length() - 1);
			return sb.toString();
		} else
			return sb.toString();
	}

	public String replaceAllLast(String text, String regex, String replacement, String replacementAll) {
		// The last occurrence gets replacement and every other one replacementAll, with the
		// pattern treated as a regular expression in the second step.
		return replaceLast(text, regex, replacement).replaceAll(regex, replacementAll);
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final MessageDTO message = MessageDAO.cursorToMessage(cursor);
		ImageView deleteImageView = (ImageView) view.findViewById(R.id.deleteImageView);
		deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is looked up from the clicked view when the click happens; the row
				// id comes from the message bound here.
				int child = messagesActivity.listView.getPositionForView(v);
				messagesActivity.deleteMessage(message.rowId, child);
			}
		});
		deleteImageView.setVisibility(View.INVISIBLE);

		final float textSize = FLinkSettings.getParameterDTO(context).messagesTextSize;
		// For example a text size of 15 gives 12 for sender and time.
		final float smallTextSize = textSize * 0.8f;

		TextView createTimeTextView = (TextView) view.findViewById(R.id.createTimeTextView);
		try {
			createTimeTextView.setText(formatMessageDate(message));
		} catch (Exception e) {
			createTimeTextView.setText(e.getMessage());
		}
		createTimeTextView.setTextSize(smallTextSize);

		String msg = message.message;
		Spanned simpleString = null;
		try {
			msg = removeLastNewline(msg);
		} catch (Exception ex) {

		}

		try {
			// Each cleanup step is wrapped because replaceLast throws when its tag is absent,
			// which leaves msg unchanged for that step. Opening paragraph tags are dropped and
			// closing ones become <br> except the last, so <p>a</p><p>b</p> ends as a<br>b.
			msg = replaceAllLast(msg, "<p dir=\"ltr\">", "", "");
		} catch (Exception ex) {

		}

		try {
			msg = replaceAllLast(msg, "<p>", "", "");
		} catch (Exception ex) {

		}

		try {
			msg = replaceAllLast(msg, "</p>", "", "<br>");

		} catch (Exception ex) {

		}

		TextView senderTextView = (TextView) view.findViewById(R.id.senderTextView);
		senderTextView.setTextSize(smallTextSize);
		senderTextView.setText(message.sender_name);

		simpleString = Html.fromHtml(msg);
		Spanned allString = Html.fromHtml(msg);

		final TextView alllinemessage = (TextView) view.findViewById(R.id.alllinemessageTextView);
		alllinemessage.setVisibility(View.INVISIBLE);
		alllinemessage.setText(allString);
		alllinemessage.setTextSize(textSize);
		alllinemessage.setClickable(true);
		alllinemessage.setMinWidth(100);
		alllinemessage.setMovementMethod(LinkMovementMethod.getInstance());

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// The text is capped at 80% of screen width but never below 200 pixels; a 1080-pixel
		// screen gives 864.
		int width = (int) (displayMetrics.widthPixels * 0.80f);

		if (width > 200)
			alllinemessage.setMaxWidth(width);
		else
			alllinemessage.setMaxWidth(200);

		final float padding = context.getResources().getDisplayMetrics().density;
		// Five density-independent pixels in screen pixels, e.g. 15 at density 3, used as the time
		// padding for outgoing rows.
		final int paddingdp = (int) (5 * padding);

		// Show the message text only once it has been laid out
		alllinemessage.post(new Runnable() {

			@Override
			public void run() {
				// A line count of zero means no layout yet or no text, and the view then stays
				// invisible.
				if (alllinemessage.getLineCount() != 0) {
					alllinemessage.setVisibility(View.VISIBLE);
				}
			}
		});

		LinearLayout LinLay = ((LinearLayout) view.findViewById(R.id.LinLay));
		RelativeLayout RelLay = ((RelativeLayout) view.findViewById(R.id.RelLay));

		// Direction 1 is drawn as an incoming bubble on the left with the sender shown; any other
		// value as an outgoing bubble on the right.
		if (message.direction == 1) {
			senderTextView.setVisibility(View.VISIBLE);
			view.setBackgroundColor(context.getResources().getColor(R.color.incoming_message));
			createTimeTextView.setGravity(Gravity.LEFT);
			createTimeTextView.setPadding(0, 0, 50, 0);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) RelLay.getLayoutParams();
			params.setMargins(0, 0, 150, 0);
			RelLay.setLayoutParams(params);
			RelLay.setGravity(Gravity.LEFT);

			// setBackground exists only from API 16, so older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < 16) {
				LinLay.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.t_in_bubble));
			} else {
				LinLay.setBackground(ContextCompat.getDrawable(context, R.drawable.t_in_bubble));
			}
			alllinemessage.setGravity(Gravity.LEFT);
			alllinemessage.setPadding(5, 5, 5, 5);

			View notSentImageView = view.findViewById(R.id.notSentImageView);
			notSentImageView.setVisibility(View.GONE);
		} else {
			senderTextView.setVisibility(View.GONE);
			view.setBackgroundColor(Color.WHITE);
			RelLay.setGravity(Gravity.RIGHT);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) RelLay.getLayoutParams();
			params.setMargins(150, 0, 0, 0);
			RelLay.setLayoutParams(params);

			LinLay.setGravity(Gravity.RIGHT);
			if (Build.VERSION.SDK_INT < 16) {
				LinLay.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.t_out_bubble));
			} else {
				LinLay.setBackground(ContextCompat.getDrawable(context, R.drawable.t_out_bubble));
			}

			alllinemessage.setPadding(5, 5, 5, 5);
			alllinemessage.setGravity(Gravity.RIGHT);
			createTimeTextView.setPadding(0, 0, paddingdp, 0);
			createTimeTextView.setGravity(Gravity.RIGHT);

			// An outgoing message without a send time shows the not-sent marker.
			if (message.sendOrReadTime == null) {
				View notSentImageView = view.findViewById(R.id.notSentImageView);
				notSentImageView.setVisibility(View.VISIBLE);
			} else {
				View notSentImageView = view.findViewById(R.id.notSentImageView);
				notSentImageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private String formatMessageDate(MessageDTO message) {
		// Today's messages show only hour and minute; older ones also show day, month and year.
		if (Utils.isToday(message.createTime.getTime())) {
			return MESSAGE_DATE_FORMATTER.format(message.createTime);
		} else {
			return LONG_MESSAGE_DATE_FORMATTER.format(message.createTime);
		}
	}
}
