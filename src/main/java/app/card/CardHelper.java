/*
 * Keeps a stroke width and colour for a MaterialCardView and applies them: one method widens the
 * content padding by the stroke width, the other puts a rounded GradientDrawable over the card as
 * its foreground.
 */
package app.card;

import android.graphics.drawable.GradientDrawable;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;

public final class CardHelper {

  public final MaterialCardView cardView;

  public int strokeWidth;
  public int strokeColor;

  public CardHelper(MaterialCardView cardView) {
    this.cardView = cardView;
  }

  // Adds the stroke width to each side of the card's content padding.
  public final void updateContentPadding() {
    CardView card = cardView;
    // Each call adds the width on top of the current padding, so with width 2 and padding 8 one
    // call gives 10 and a second call gives 12.
    card.setContentPadding(
        card.getContentPaddingLeft() + strokeWidth,
        card.getContentPaddingTop() + strokeWidth,
        card.getContentPaddingRight() + strokeWidth,
        card.getContentPaddingBottom() + strokeWidth);
  }

  /**
   * Builds a new foreground each call, so it should run again after the radius or stroke fields
   * change.
   */
  public final void updateForeground() {
    GradientDrawable fgDrawable = new GradientDrawable();
    fgDrawable.setCornerRadius(cardView.getRadius());

    // A stroke colour of -1 leaves the drawable with no stroke, keeping only the matching corner
    // radius.
    if (strokeColor != -1) fgDrawable.setStroke(strokeWidth, strokeColor);
    cardView.setForeground(fgDrawable);
  }
}
