/*
 * A RelativeLayout holding three CustomButtons that act as a press-and-drag menu. Pressing the
 * main button makes the top and left buttons appear 300 pixels above it and to its left. As the
 * finger moves, onTouch finds the button under the raw screen point with checkView and forwards
 * the event to it, and that button expands while the finger is on it. When the finger lifts, both
 * side buttons shrink back onto the main button and are redacted. All three buttons share this
 * object as their touch listener, and onTouch tells them apart by the ids set in initialize.
 */
package com.obvadex;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ExpandingButton extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

  Context context;
  CustomButton mainButton;
  CustomButton topButton;
  CustomButton leftButton;
  Rect outRect = new Rect();
  int[] location = new int[2];

  public ExpandingButton(Context con) {
    super(con);
    context = con;

    initialize();
  }

  public ExpandingButton(Context con, AttributeSet attrs) {
    super(con, attrs);
    context = con;
    initialize();
  }

  public ExpandingButton(Context con, AttributeSet attrs, int defStyleAttr) {
    super(con, attrs, defStyleAttr);
    context = con;
    initialize();
  }

  /**
   * Converts the view's local drawing rect to screen coordinates so it can be compared with the
   * raw MotionEvent coordinates; outRect and location are reused between calls.
   */
  private boolean inViewBounds(View view, int x, int y) {
    view.getDrawingRect(outRect);
    view.getLocationOnScreen(location);
    outRect.offset(location[0], location[1]);
    return outRect.contains(x, y);
  }

  /**
   * Checks top first, then main, then left, so where buttons overlap the earlier one wins; returns
   * null outside all three.
   */
  View checkView(int x, int y) {
    return (inViewBounds(topButton, x, y) ? topButton : inViewBounds(
        mainButton, x, y) ? mainButton : inViewBounds(leftButton, x, y)
        ? leftButton : null);

  }

  /**
   * Collapses each expanded side button; the main button is skipped, so it is never redacted here.
   */
  void redactAll(CustomButton v) {
    CustomButton buts[] = { topButton, mainButton, leftButton };
    for (int i = 0; i < 3; i++) {
      if (buts[i] != mainButton) {
        if (buts[i].getState()) {
          buts[i].redact();
        }
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (v.getId() == topButton.getId()) {

      CustomButton button = (CustomButton) v;

      int x = (int) event.getRawX();
      int y = (int) event.getRawY();

      CustomButton over = (CustomButton) checkView(x, y);

      // Once the finger slides onto another button, the event goes to that button, so its branch
      // of onTouch handles it and this branch returns.
      if (over != null && over != v) {

        over.dispatchTouchEvent(event);

        return true;

      } else if (over == null) {
        redactAll(button);
      } else

      {
        button.expand();
      }

      if (event.getAction() == MotionEvent.ACTION_UP) {
        topButton.onbuttondisappear(topButton, (int) mainButton.getX(),
            (int) mainButton.getY());
        leftButton.onbuttondisappear(leftButton, (int) mainButton.getX(),
            (int) mainButton.getY());
        redactAll(button);

      }
    } else if (v.getId() == mainButton.getId()) {

      CustomButton button = (CustomButton) v;

      if ((!topButton.getisOut()) && (!leftButton.getisOut())) {

        // Example: with the main button at (200, 400), top heads to (200, 100) and left to (-100,
        // 400).
        topButton.onbuttonappear(topButton, mainButton.getX(),
            mainButton.getY() - 300);
        leftButton.onbuttonappear(leftButton, mainButton.getX() - 300,
            mainButton.getY());

      }

      int x = (int) event.getRawX();
      int y = (int) event.getRawY();
      CustomButton over = (CustomButton) checkView(x, y);

      if (over != null && over != v) {

        // A side button receives the event only after it has fully appeared, so touches over a
        // still-growing button are consumed without effect.
        if (over.getisOut()) {
          over.dispatchTouchEvent(event);
        }
        return true;
      } else if (over == null) {
        redactAll(button);
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        redactAll(button);
        topButton.onbuttondisappear(topButton, (int) mainButton.getX(),
            (int) mainButton.getY());
        // The flags are cleared at once instead of waiting 100 ms for the disappear listener, so
        // the next press passes the check above and opens the menu again.
        topButton.setisOut(false);
        leftButton.onbuttondisappear(leftButton, (int) mainButton.getX(),
            (int) mainButton.getY());
        leftButton.setisOut(false);
      }

    } else if (v.getId() == leftButton.getId()) {
      CustomButton button = (CustomButton) v;

      int x = (int) event.getRawX();
      int y = (int) event.getRawY();

      CustomButton over = (CustomButton) checkView(x, y);

      if (over != null && over != v) {
        over.dispatchTouchEvent(event);

        return true;

      } else if (over == null) {
        redactAll(button);
      } else {
        button.expand();
      }
      if (event.getAction() == MotionEvent.ACTION_UP) {
        topButton.onbuttondisappear(topButton, (int) mainButton.getX(),
            (int) mainButton.getY());
        leftButton.onbuttondisappear(leftButton, (int) mainButton.getX(),
            (int) mainButton.getY());
        redactAll(button);
      }

    }
    return false;
  }

  @Override
  public void onClick(View v) {
  }

  void initialize() {
    topButton = new CustomButton(context);
    mainButton = new CustomButton(context);
    leftButton = new CustomButton(context);

    // Views created in code have no id yet, so each gets its own here; onTouch compares these ids
    // to tell the buttons apart.
    topButton.setId(1);
    mainButton.setId(2);
    leftButton.setId(3);
    System.out.println("IDS " + topButton.getId() + " " + mainButton.getId()
        + " " + leftButton.getId() + " ");
    topButton.setWidth(100);
    topButton.setHeight(100);
    mainButton.setWidth(150);
    mainButton.setHeight(150);
    leftButton.setWidth(100);
    leftButton.setHeight(100);
    mainButton.setX(240F - mainButton.getWidth());
    mainButton.setY(480F - mainButton.getHeight());
    topButton.setX(240F - mainButton.getWidth());
    topButton.setY(480F - mainButton.getHeight());
    leftButton.setX(240F - mainButton.getWidth());
    leftButton.setY(480F - mainButton.getHeight());

    // Scale 0 keeps the side buttons invisible until onbuttonappear scales them to 1.
    topButton.setScaleX(0F);
    topButton.setScaleY(0F);

    leftButton.setScaleX(0F);
    leftButton.setScaleY(0F);

    topButton.setImage(R.drawable.ic1);
    mainButton.setImage(R.drawable.ic2);
    leftButton.setImage(R.drawable.ic3);
    // The main button counts as showing from the start, since it is never animated in.
    mainButton.setisOut(true);

    // The main button is added last so that it lies above the hidden side buttons.
    addView(topButton);
    addView(leftButton);
    addView(mainButton);
    topButton.setOnTouchListener(this);
    mainButton.setOnTouchListener(this);
    leftButton.setOnTouchListener(this);
  }

}
