package pelnenor;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A PelneNor runs its script over its properties, and reruns it on a property change when asked.
 */
public class PelneNorTest {

	@Test
	public void scriptReadsOnePropertyAndWritesAnother() {
		PelneNor pelneNor = new PelneNor();
		PelneNorProperty a = new PelneNorProperty(pelneNor, "a", 3);
		PelneNorProperty b = new PelneNorProperty(pelneNor, "b", 0.0);
		pelneNor.setProperties(new PelneNorProperty[] { a, b });
		pelneNor.setScript("b = a * 1.5;");

		pelneNor.run();
		assertEquals(4.5, b.getDoubleValue(), 0);

		// Without run-on-change, a new value of a leaves b at the value the last run computed.
		a.setIntValue(4);
		assertEquals(4.5, b.getDoubleValue(), 0);

		// From here each property change reruns the script, so b follows a at once.
		pelneNor.setRunOnPropChange(true);
		a.setIntValue(6);
		assertEquals(9.0, b.getDoubleValue(), 0);
	}
}
