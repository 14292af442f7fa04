/*
 * Draws nine nodes in a square grid centred in the view and tracks a finger through them, keeping
 * the nodes hit in the list selected in the order reached. All geometry is recomputed from the
 * current width and height on each use, so it follows size changes without any cached state. Node
 * indices run 0 to 8 row by row from the top left, which is why the reported digits are the index
 * plus one.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lorrerex.supersecurity.app.protector.pin.pattern.model.PINPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 x 3 pattern view. A finger selects each node it passes once, in order; on finger up the nodes
 * go to CallBack.onFinish as the digits "1" to "9", then the view clears. The lines between
 * selected nodes follow the "patternLineVisibility" setting ("1" shows them).
 */
public class Lock9View extends View {

    private final List<Integer> selected = new ArrayList<Integer>();
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PINPreferences preferences;
    private CallBack callBack;
    private boolean touchable = true;
    private boolean showLines = true;
    /**
     * Holds the last touch point, used to draw the trailing line from the newest node to the
     * finger.
     */
    private float fingerX, fingerY;

    public Lock9View(Context context) {
        super(context);
        init(context);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Lock9View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        preferences = new PINPreferences(context);
        // White nodes with a dark ring and orange selection read on dark and light backgrounds.
        nodePaint.setColor(Color.WHITE);
        selectedPaint.setColor(Color.rgb(255, 152, 0));
        outlinePaint.setColor(Color.rgb(66, 66, 66));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        linePaint.setColor(Color.rgb(255, 152, 0));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    private float cellSize() {
        // The smaller side sets the grid, so a view that is not square leaves equal margins on its
        // longer axis.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float nodeX(int node) {
        // Example: a 900 by 1200 view gives cells of 300 and a top margin of 150, so node 4, the
        // centre node, sits at (450, 600).
        return (getWidth() - 3 * cellSize()) / 2 + cellSize() * (node % 3 + 0.5f);
    }

    private float nodeY(int node) {
        return (getHeight() - 3 * cellSize()) / 2 + cellSize() * (node / 3 + 0.5f);
    }

    /**
     * Returns the node within a third of a cell of the point, or -1.
     */
    private int nodeAt(float x, float y) {
        for (int node = 0; node < 9; node++) {
            // The hit radius is a third of a cell, 100 in that example. A node is taken only if
            // some touch point lands within it, so a node crossed between two move events is
            // skipped.
            if (Math.hypot(x - nodeX(node), y - nodeY(node)) < cellSize() / 3)
                return node;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other handlers and keeps the current selection and
        // drawing as they are.
        if (!touchable)
            return false;
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                // Read at the start of each gesture, so a changed setting applies from the next
                // touch.
                showLines = preferences.getPreference("patternLineVisibility", "1").equals("1");
                // fall through: the first node can be under the finger going down
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(fingerX, fingerY);
                if (node != -1 && !selected.contains(node))
                    selected.add(node);
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder password = new StringBuilder();
                // Example: nodes 0, 1, 2, 5 give "1236", and a lone tap on one node gives a
                // one-digit string.
                for (int n : selected)
                    password.append(n + 1);
                selected.clear();
                // A gesture that touched no node reports nothing.
                if (password.length() > 0 && callBack != null)
                    callBack.onFinish(password.toString());
                break;
            case MotionEvent.ACTION_CANCEL:
                selected.clear();
                break;
        }
        // Every event redraws, which also clears the drawing after up or cancel.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nodes have a radius of a sixth of a cell, smaller than the hit radius, and lines are
        // half the node radius wide.
        float radius = cellSize() / 6;
        if (showLines && !selected.isEmpty()) {
            linePaint.setStrokeWidth(radius / 2);
            for (int i = 1; i < selected.size(); i++)
                canvas.drawLine(nodeX(selected.get(i - 1)), nodeY(selected.get(i - 1)),
                        nodeX(selected.get(i)), nodeY(selected.get(i)), linePaint);
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(nodeX(last), nodeY(last), fingerX, fingerY, linePaint);
        }
        // Nodes are drawn after the lines so they cover the line ends.
        for (int node = 0; node < 9; node++) {
            canvas.drawCircle(nodeX(node), nodeY(node), radius,
                    selected.contains(node) ? selectedPaint : nodePaint);
            canvas.drawCircle(nodeX(node), nodeY(node), radius, outlinePaint);
        }
    }

    public interface CallBack {
        void onFinish(String password);
    }
}
