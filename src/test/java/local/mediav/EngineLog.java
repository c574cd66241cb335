/*
 * Gathers the messages that Robolectric's ShadowLog holds for one tag, in logged order, so tests
 * can compare them as a plain list of strings.
 */
package local.mediav;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the app logged under a tag in this test: the engine's stand-in logs under proj003. */
final class EngineLog {
    static List<String> of(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
