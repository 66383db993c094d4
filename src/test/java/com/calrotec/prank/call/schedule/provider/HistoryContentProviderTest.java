/*
 * Exercises the history provider end to end through the ContentResolver. Each test starts from
 * AppTestBase's fresh database plus two rows: Alice (date 1000, direction 1, photo and phototype
 * set) and Bob (date 2000, direction 3, no photo). The tests check selection building, ordering,
 * update, delete, bulk insert, MIME types and id URIs against those rows.
 */
package com.calrotec.prank.call.schedule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calrotec.prank.call.schedule.provider.historytable.HistorytableColumns;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableContentValues;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableCursor;
import com.calrotec.prank.call.schedule.provider.historytable.HistorytableSelection;
import com.quavilio.callprank.AppTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HistoryContentProviderTest extends AppTestBase {
    private ContentResolver resolver;
    private long aliceId, bobId;

    @Before
    public void twoCalls() {
        resolver = app.getContentResolver();
        // parseId reads the id off the end of the URI that insert returns, so these are the rows'
        // AUTOINCREMENT keys.
        aliceId = ContentUris.parseId(new HistorytableContentValues().putName("Alice").putNumber("555-0101")
                .putDate(1000L).putDirection(1).putPhoto("7").putPhototype(111).insert(app));
        bobId = ContentUris.parseId(new HistorytableContentValues().putName("Bob").putNumber("777-0102")
                .putDate(2000L).putDirection(3).insert(app));
    }

    /**
     * Collects getName for every row in cursor order; try-with-resources closes the cursor.
     */
    private List<String> names(HistorytableSelection selection) {
        List<String> names = new ArrayList<>();
        try (HistorytableCursor cursor = selection.query(resolver)) {
            while (cursor.moveToNext()) names.add(cursor.getName());
        }
        return names;
    }

    @Test
    public void insertedCallsReadBackByNameNumberDateAndId() {
        try (HistorytableCursor alice = new HistorytableSelection().name("Alice").query(app)) {
            alice.moveToFirst();
            assertEquals(aliceId, alice.getId());
            assertEquals("555-0101", alice.getNumber());
            // getDate is boxed, so the expected value must be a Long. The int 1000 would box to an
            // Integer and never equal it.
            assertEquals(Long.valueOf(1000), alice.getDate());
            assertEquals(Integer.valueOf(111), alice.getPhototype());
            assertEquals("7", alice.getPhoto());
        }
        assertEquals(List.of("Bob"), names(new HistorytableSelection().numberStartsWith("777")));
        // The two bounds become AND-ed groups that both rows pass (1000>=1000, 2000<2001). DESC
        // then puts Bob's 2000 first.
        assertEquals(List.of("Bob", "Alice"), names(new HistorytableSelection().dateGtEq(1000).dateLt(2001).orderByDate(true)));
        assertEquals(List.of("Bob"), names(new HistorytableSelection().id(bobId)));
        // With no conditions, sel() and args() are null and every row matches.
        assertEquals(List.of("Alice", "Bob"), names(new HistorytableSelection()));
    }

    @Test
    public void updateAndDeleteChangeOnlyTheSelectedRows() {
        // update returns the number of changed rows, here 1 because only Bob's row matches.
        assertEquals(1, new HistorytableContentValues().putName("Carol").update(app, new HistorytableSelection().name("Bob")));
        assertEquals(List.of("Alice", "Carol"), names(new HistorytableSelection()));
        HistorytableSelection alice = new HistorytableSelection().direction(1);
        // direction(1) matches only Alice. The delete goes straight through the resolver with the
        // selection's uri, sel and args.
        assertEquals(1, resolver.delete(alice.uri(), alice.sel(), alice.args()));
        assertEquals(List.of("Carol"), names(new HistorytableSelection()));
    }

    @Test
    public void bulkInsertTypesAndUnknownUris() {
        ContentValues one = new HistorytableContentValues().putName("Dan").values();
        ContentValues two = new HistorytableContentValues().putName("Eve").values();
        assertEquals(2, resolver.bulkInsert(HistorytableColumns.CONTENT_URI, new ContentValues[]{one, two}));
        // The two bulk rows plus the two from setup.
        assertEquals(4, names(new HistorytableSelection()).size());

        assertEquals("vnd.android.cursor.dir/historytable", resolver.getType(HistorytableColumns.CONTENT_URI));
        Uri bob = ContentUris.withAppendedId(HistorytableColumns.CONTENT_URI, bobId);
        assertEquals("vnd.android.cursor.item/historytable", resolver.getType(bob));
        Uri notAnId = Uri.withAppendedPath(HistorytableColumns.CONTENT_URI, "abc");
        // The test expects a non-numeric last segment not to count as an id URI: getType gives
        // null and query throws IllegalArgumentException.
        assertNull(resolver.getType(notAnId));
        try {
            resolver.query(notAnId, null, null, null, null);
            fail("historytable/abc was served");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void severalValuesMatchAnyAndNullMatchesEmptyCells() {
        // A third row with a NULL name, which the assertions below depend on.
        new HistorytableContentValues().putNameNull().putNumber("000").insert(app);
        assertEquals(List.of("Alice", "Bob"), names(new HistorytableSelection().name("Alice", "Bob")));
        List<String> aliceOrNoName = new ArrayList<>();
        aliceOrNoName.add("Alice");
        aliceOrNoName.add(null);
        // name("Alice", null) becomes (name=? OR name IS NULL), matching Alice and the nameless
        // row. A plain ArrayList is used because List.of rejects null elements.
        assertEquals(aliceOrNoName, names(new HistorytableSelection().name("Alice", null)));
        // The two nameNot calls AND together, name<>'Alice' and name IS NOT NULL, which leaves
        // only Bob.
        assertEquals(List.of("Bob"), names(new HistorytableSelection().nameNot("Alice").nameNot((String) null)));
        // This becomes phototype IS NOT NULL. Only Alice set a phototype; Bob and the third row
        // never did.
        assertEquals(List.of("Alice"), names(new HistorytableSelection().phototypeNot((Integer) null)));
    }

    @Test
    public void likeHelpersMatchTheirPartOfTheValue() {
        // Contains wraps the value as %lic%, which occurs inside Alice.
        assertEquals(List.of("Alice"), names(new HistorytableSelection().nameContains("lic")));
        assertEquals(List.of("Bob"), names(new HistorytableSelection().numberEndsWith("0102")));
        // nameLike passes the patterns as given: A% matches Alice, and the _ in B_b matches the o
        // in Bob.
        assertEquals(List.of("Alice", "Bob"), names(new HistorytableSelection().nameLike("A%", "B_b")));
        // StartsWith builds lic%, and no name begins with it.
        assertEquals(List.of(), names(new HistorytableSelection().nameStartsWith("lic")));
    }

    @Test
    public void idUriKeepsTheRowOnlyWhenTheSelectionAlsoMatches() {
        Uri alice = ContentUris.withAppendedId(HistorytableColumns.CONTENT_URI, aliceId);
        // The selection in match holds an OR, so it returns one row only if the provider brackets
        // the caller's selection before ANDing it with the id. Unbracketed, Bob's row would match
        // too.
        try (Cursor match = resolver.query(alice, null, "name=? OR name=?", new String[]{"Alice", "Bob"}, null);
             Cursor noMatch = resolver.query(alice, null, "name=?", new String[]{"Bob"}, null)) {
            assertEquals(1, match.getCount());
            assertEquals(0, noMatch.getCount());
        }
    }
}
