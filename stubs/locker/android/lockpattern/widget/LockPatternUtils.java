/* Stand-in for the lock-pattern widget library that no registry serves: turns a pattern into
 * the string the app stores. */
package locker.android.lockpattern.widget;

import java.util.List;

/**
 * Pattern to string: one digit row * 3 + column per cell, e.g. "0148".
 */
public class LockPatternUtils {

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }
}
