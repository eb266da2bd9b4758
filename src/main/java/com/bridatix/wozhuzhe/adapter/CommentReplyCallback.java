/*
 * Fills a reply comment's text once the replied-to user has loaded. It builds the header
 * "<commenter> 回复 <target>: " with two colored spans, sets it on the TextView and then appends the
 * comment body that was already prepared. ParticipativeUserAdapter creates one of these for each
 * reply and passes it to UserService.loadUserAsync, so the text appears only when that load calls
 * back.
 */
package com.bridatix.wozhuzhe.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Comment;
import com.bridatix.wozhuzhe.entity._User;

class CommentReplyCallback implements ResultCallback<_User> {
    private final CharSequence spannableString;
    private final TextView tx;
    private final ForegroundColorSpan blackSpan;
    private final _Comment comment;

    final ParticipativeUserAdapter owner;

    CommentReplyCallback(ParticipativeUserAdapter owner, _Comment comment, ForegroundColorSpan blackSpan,
                         TextView tx, CharSequence spannableString) {
        this.owner = owner;
        this.comment = comment;
        this.blackSpan = blackSpan;
        this.tx = tx;
        this.spannableString = spannableString;
    }

    @Override
    public void onResult(Exception e, _User data) {
        String name = comment.getUser().getAlais() + " 回复 " + data.getAlais() + ": ";
        SpannableString sp = new SpannableString(name);
        // The first span ends one character before 回, which leaves out the space. For "Ann 回复 Bob:
        // " it covers [0,3), which is "Ann". The second span then runs from one past 复 to just
        // past the colon, [6,11), which is " Bob:".
        sp.setSpan(new ForegroundColorSpan(owner.context.getResources().getColor(R.color.participative_item_comment)), 0,
                name.indexOf("回") - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        sp.setSpan(blackSpan, name.indexOf("复") + 1, name.indexOf(":") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tx.setText(sp);
        tx.append(spannableString);
    }
}
