// Stand-in for the ScratchCardLayout library (not served by the registry): a layout whose scratch
// drawable covers its content and is scratched away by touch. The scratched share is counted on a
// grid of cells; onScratchComplete is reported once, when half of the card is scratched.
package dev.skymansandy.scratchcardlayout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import dev.skymansandy.scratchcardlayout.listener.ScratchListener;

public class ScratchCardLayout extends FrameLayout {
    private static final int GRID = 20;
    private static final int COMPLETE_PERCENT = 50;

    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean[][] scratched = new boolean[GRID][GRID];
    private ScratchListener listener;
    private Drawable scratchDrawable;
    private boolean enabled = true;
    private boolean started, complete;

    /**
     * The library's own layout attributes, such as the scratch drawable and brush width, are not
     * read here. The brush is fixed at 20 dp and completion at 50 percent, where the library takes
     * these from the layout.
     */
    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeWidth(brushSize() * 2);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private float brushSize() {
        return 20 * getResources().getDisplayMetrics().density;
    }

    public void setScratchListener(ScratchListener listener) {
        this.listener = listener;
    }

    public void setScratchDrawable(Drawable drawable) {
        scratchDrawable = drawable;
        invalidate();
    }

    public void setScratchEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void resetScratch() {
        path.reset();
        for (boolean[] row : scratched) {
            java.util.Arrays.fill(row, false);
        }
        started = false;
        complete = false;
        invalidate();
    }

    public void _$_clearFindViewByIdCache() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scratchDrawable == null || complete) {
            return;
        }
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        scratchDrawable.setBounds(0, 0, getWidth(), getHeight());
        scratchDrawable.draw(canvas);
        canvas.drawPath(path, eraser);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || complete || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            path.moveTo(x, y);
            if (!started) {
                started = true;
                if (listener != null) listener.onScratchStarted();
            }
        } else {
            path.lineTo(x, y);
        }
        scratch(x, y);
        invalidate();
        return true;
    }

    private void scratch(float x, float y) {
        float cellWidth = (float) getWidth() / GRID, cellHeight = (float) getHeight() / GRID;
        float brush = brushSize();
        int done = 0;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                float dx = (column + 0.5f) * cellWidth - x, dy = (row + 0.5f) * cellHeight - y;
                if (dx * dx + dy * dy <= brush * brush) {
                    scratched[row][column] = true;
                }
                if (scratched[row][column]) done++;
            }
        }
        int percent = done * 100 / (GRID * GRID);
        if (listener != null) listener.onScratchProgress(this, percent);
        if (percent >= COMPLETE_PERCENT && !complete) {
            complete = true;
            if (listener != null) listener.onScratchComplete();
        }
    }
}
