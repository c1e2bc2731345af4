/*
 * Checks the list of phones bound to the TV: how a phone compares with its binding, and that added
 * and updated bindings are read back by a fresh manager. It also checks how removal reports to
 * OnMemberDelListener, either locally or through the server. The listener records each result as
 * phoneGuid:ok under the list's lock, so the test thread can read the list while answers are
 * added.
 */
package com.tencent.qqlive.projection;

import static com.tencent.qqlive.projection.ProjectionTestSupport.phone;
import static com.tencent.qqlive.projection.ProjectionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqlive.projection.http.PostProtocolManager;
import com.tencent.qqlive.projection.videoprojection.DelTvBindPhoneRequest;
import com.tencent.qqlive.projection.videoprojection.TvBindPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.TvBindRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import projection.ProjectionStandIn;

/** The bound phones: new, same and changed bindings, the saved list, and removal. */
@RunWith(RobolectricTestRunner.class)
public class ProjectionMemberManagerTest {
    private Context app;
    private final List<String> deleted = new ArrayList<>();
    private final ProjectionMemberManager.OnMemberDelListener listener = (info, ok) -> {
        synchronized (deleted) {
            deleted.add(info.phoneGuid + ":" + ok);
        }
    };

    @Before
    public void setUp() throws Exception {
        ProjectionTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bindingsAreNewSameOrChangedAndOutliveTheManager() throws Exception {
        ProjectionMemberManager members = ProjectionMemberManager.getInstance(app);
        TvBindPhoneInfo a = phone("a", "Ann", 12);
        // checkPhoneStatus gives 0 for an unbound phone, 1 for one equal to its binding and 2 when
        // only the nick differs.
        assertEquals(0, members.checkPhoneStatus(a));
        members.addBinding(a);
        assertEquals(1, members.checkPhoneStatus(phone("a", "Ann", 12)));
        TvBindPhoneInfo renamed = phone("a", "Anna", 12);
        assertEquals(2, members.checkPhoneStatus(renamed));
        members.updateBind(renamed);
        members.addBinding(phone("b", "Bob", 1));

        // After a reset, a new manager still lists both bindings with the updated nick, so the
        // list outlives the manager.
        ProjectionTestSupport.reset();
        ProjectionMemberManager read = ProjectionMemberManager.getInstance(app);
        assertEquals(2, read.getBingdingList().size());
        assertEquals("Anna", read.getBingdingList().get("a").qqNick);

        // With the second argument true, a removal is reported at once: true for the bound phone
        // and false for one never bound.
        read.delMember(renamed, true, listener);
        read.delMember(phone("x", "Xu", 1), true, listener);
        assertEquals(List.of("a:true", "x:false"), deleted);
        assertFalse(read.getBingdingList().containsKey("a"));
    }

    @Test
    public void aMemberRemovedOnTheTvIsDroppedByTheServerFirst() throws Exception {
        ProjectionStandIn server = ProjectionStandIn.start();
        PostProtocolManager.getInstance().setCgiHost("http://stream-c.example");
        TvBindPhoneInfo a = phone("a", "Ann", 12);
        // Only phone a is bound on the server, so the server can drop a but not b.
        server.fromPhone(a, new TvBindRequest());
        ProjectionMemberManager members = ProjectionMemberManager.getInstance(app);
        members.addBinding(a);
        members.addBinding(phone("b", "Bob", 1));

        // With false, each removal waits for the server. b is unknown there, answers false and
        // stays in the list; a answers true and is dropped; the answers arrive in call order.
        members.delMember(phone("b", "Bob", 1), false, listener);
        members.delMember(a, false, listener);
        waitFor("both answers", () -> deleted.size() == 2);

        assertEquals(List.of("b:false", "a:true"), deleted);
        assertEquals("a", server.last(DelTvBindPhoneRequest.class).command.head.phoneQua.phoneGuid);
        assertTrue(members.getBingdingList().containsKey("b"));
        assertFalse(members.getBingdingList().containsKey("a"));
    }
}
