/*
 * Tests BatchCommand round trips: commands are added, taken as a Command array in the order added,
 * answered with replies built by answer(), and read back by path, data type and occurrence. Write
 * counts from the replies go out with the next send, and a kNoChange reply yields no data but
 * counts as no error.
 */
package vdcomm;

import static org.junit.Assert.*;

import org.junit.Test;

import vdm.Command;
import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/** Commands go out in order; results are found by path, type and occurrence; unchanged ports stay unread. */
public class BatchCommandTest {

    /**
     * Echoes the command's path, type, set flag and image list with the given error and write
     * count; when value is null the data Any stays empty, as in a set reply or an error.
     */
    private static Command answer(Command c, ErrorType err, int writeCount, WTBase value) {
        Command r = new Command(c.path, c.type, c.isSet, writeCount, err, c.imageList, Orb.get().create_any());
        if (value != null) {
            value.insert(r.data);
        }
        return r;
    }

    @Test
    public void resultsAreMatchedAndWriteCountsCarriedOver() {
        BatchCommand batch = new BatchCommand();
        batch.addGetDataCommand("P.T.A:Count", DataType.kInteger);
        batch.addSetDataCommand("P.T.B:Value", DataType.kInteger, new WTInteger(4));
        batch.addGetDataCommand("P.T.A:Count", DataType.kInteger);
        batch.addGetDataCommand("P.T.C:Gone", DataType.kString);
        Command[] sent = batch.getCommandList();
        assertEquals(4, sent.length);
        assertTrue(sent[1].isSet);
        assertEquals(4, ((WTInteger) WTBase.fromAny(DataType.kInteger, sent[1].data, "")).getVal());
        // A get that has never been answered goes out with a write count of -1.
        assertEquals(-1, sent[0].writeCount);

        batch.received(new Command[] {answer(sent[0], ErrorType.kOk, 7, new WTInteger(1)),
            answer(sent[1], ErrorType.kOk, 0, null), answer(sent[2], ErrorType.kOk, 7, new WTInteger(2)),
            answer(sent[3], ErrorType.kNotFound, 0, null)}, 12, "10.0.0.5");
        ErrorTypeHolder eh = new ErrorTypeHolder();
        // Occurrence counts from 1 among commands with the same path and type: the first get of
        // Count returns 1, the second returns 2, and there is no third, so that gives null and
        // kNotFound.
        assertEquals(1, ((WTInteger) batch.getData("P.T.A:Count", DataType.kInteger, 1, eh)).getVal());
        assertEquals(ErrorType.kOk, eh.value);
        assertEquals(2, ((WTInteger) batch.getData("P.T.A:Count", DataType.kInteger, 2, eh)).getVal());
        assertNull(batch.getData("P.T.A:Count", DataType.kInteger, 3, eh));
        assertEquals(ErrorType.kNotFound, eh.value);
        // The type must match too, so asking for Count as a string finds nothing.
        assertNull(batch.getData("P.T.A:Count", DataType.kString, 1, eh));
        assertNull(batch.getData("P.T.C:Gone", DataType.kString, 1, eh));
        assertEquals(ErrorType.kNotFound, eh.value);
        assertNotNull(BatchCommand.getData(batch.getReturnList(), "P.T.A:Count", DataType.kInteger, 1, eh));
        // The processing time is the second argument passed to received.
        assertEquals(12, batch.getProcessingTime());

        // The command list is built again and now carries write count 7 from the last reply for
        // Count.
        sent = batch.getCommandList();
        assertEquals(7, sent[0].writeCount);
        // A kNoChange reply leaves no value to read, yet notError still holds for it.
        batch.received(new Command[] {answer(sent[0], ErrorType.kNoChange, 7, null)}, 1, "10.0.0.5");
        assertNull(batch.getData("P.T.A:Count", DataType.kInteger, 1, eh));
        assertEquals(ErrorType.kNoChange, eh.value);
        assertTrue(ErrorChecker.notError(eh));
    }
}
