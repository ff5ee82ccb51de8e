/* Stand-in for the lock-pattern widget library that no registry serves: a 3x3 pattern view,
 * written from its callers in this app. */
package locker.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; the finger joins them into a pattern and the view reports it to a listener.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid.
     */
    public static class Cell {
        public int row;
        public int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Told when a pattern starts, when a cell is added, when the finger lifts and when the pattern
     * is cleared.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);

        void onPatternCleared();
    }

    private static final int ERROR_COLOR = Color.RED;

    private final List<Cell> pattern = new ArrayList<Cell>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean stealthMode = false;
    private boolean inputEnabled = true;
    private boolean inProgress = false;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    /**
     * In stealth mode the path between the cells is not drawn.
     */
    public void setInStealthMode(boolean stealth) {
        this.stealthMode = stealth;
        invalidate();
    }

    /**
     * The cells drawn so far, in order, as a copy.
     */
    public List<Cell> getPattern() {
        return new ArrayList<Cell>(pattern);
    }

    /**
     * Clears the pattern and tells the listener.
     */
    public void clearPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                selected[r][c] = false;
            }
        }
        inProgress = false;
        if (listener != null) {
            listener.onPatternCleared();
        }
        invalidate();
    }

    /**
     * Stops taking input.
     */
    public void disableInput() {
        inputEnabled = false;
    }

    /**
     * Takes input again.
     */
    public void enableInput() {
        inputEnabled = true;
    }

    /**
     * Square when possible: the smaller side when both are bounded, otherwise the one given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean widthBounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        boolean heightBounded = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
        if (widthBounded && heightBounded) {
            int size = Math.min(width, height);
            setMeasuredDimension(size, size);
        } else if (widthBounded) {
            setMeasuredDimension(width, width);
        } else if (heightBounded) {
            setMeasuredDimension(height, height);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The cell whose square holds the point, or null.
     */
    private Cell cellAt(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        float fx = (x - getPaddingLeft()) / w;
        float fy = (y - getPaddingTop()) / h;
        if (fx < 0 || fy < 0 || fx >= 3 || fy >= 3) {
            return null;
        }
        return new Cell((int) fy, (int) fx);
    }

    /**
     * Adds the cell under the point if it is not in the pattern yet; the first one starts it.
     */
    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        if (!inProgress) {
            inProgress = true;
            displayMode = DisplayMode.Correct;
            if (listener != null) {
                listener.onPatternStart();
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(getPattern());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) {
                    clearPattern();
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(getPattern());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    clearPattern();
                }
                break;
            default:
                return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(cellWidth(), cellHeight()) / 10f;
        if (radius <= 0) {
            return;
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                boolean wasError = selected[r][c] && displayMode == DisplayMode.Wrong;
                drawCell(canvas, centerX(c), centerY(r), radius, wasError, 1f, r * 3 + c);
            }
        }
        if (stealthMode || pattern.isEmpty()) {
            return;
        }
        path.rewind();
        Cell first = pattern.get(0);
        path.moveTo(centerX(first.column), centerY(first.row));
        for (int i = 1; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            path.lineTo(centerX(cell.column), centerY(cell.row));
        }
        if (inProgress) {
            path.lineTo(touchX, touchY);
        }
        pathPaint.setColor(displayMode == DisplayMode.Wrong ? ERROR_COLOR : Color.WHITE);
        pathPaint.setStrokeWidth(radius / 2f);
        canvas.drawPath(path, pathPaint);
    }

    /**
     * Draws one cell: a filled dot, white, or red when it is part of a wrong pattern.
     */
    protected void drawCell(Canvas canvas, float centerX, float centerY, float radius,
                     boolean wasError, float alpha, int position) {
        dotPaint.setColor(wasError ? ERROR_COLOR : Color.WHITE);
        dotPaint.setAlpha((int) (alpha * 255));
        canvas.drawCircle(centerX, centerY, radius, dotPaint);
    }
}
