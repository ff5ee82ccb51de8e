/* Stand-in for the lock-pattern widget library that no registry serves: turns a pattern into
 * the string the app stores. */
package locker.android.lockpattern.widget;

import java.util.List;

/**
 * Pattern to string: one digit row * 3 + column per cell, e.g. "0148".
 */
public class a_2 {

    public static String a(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            builder.append(cell.a * 3 + cell.b);
        }
        return builder.toString();
    }
}
