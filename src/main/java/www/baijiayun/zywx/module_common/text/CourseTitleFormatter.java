/*
 * Builds a styled title. getTagFlags packs two 0/1 fields into a bit mask, and format puts one
 * colored tag in front for each set bit, coupon first and then group buying, each followed by a
 * space.
 */
package www.baijiayun.zywx.module_common.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

/**
 * A course title with tags in front: "券" when it has coupons, "拼" when it can be bought in a group.
 */
public class CourseTitleFormatter {
    public static final int FLAG_COUPON = 1;
    public static final int FLAG_SPELL = 2;

    public static int getTagFlags(int hasCoupon, int hasSpell) {
        // Only a value of exactly 1 sets a flag. For example, hasCoupon 1 and hasSpell 0 give 1,
        // and both 1 give 3.
        return (hasCoupon == 1 ? FLAG_COUPON : 0) | (hasSpell == 1 ? FLAG_SPELL : 0);
    }

    public static CharSequence format(Context context, String title, int flags) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if ((flags & FLAG_COUPON) != 0) {
            tag(sb, "券", 0xFFFF5A5F);
        }
        if ((flags & FLAG_SPELL) != 0) {
            tag(sb, "拼", 0xFFFF9500);
        }
        // A null title leaves just the tags.
        sb.append(title == null ? "" : title);
        return sb;
    }

    private static void tag(SpannableStringBuilder sb, String text, int color) {
        int start = sb.length();
        sb.append(text);
        // Both spans cover only the tag character, not the space appended after it. For flags 3
        // and title T the text is "券 拼 T", with spans on positions 0 and 2.
        sb.setSpan(new BackgroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(" ");
    }
}
