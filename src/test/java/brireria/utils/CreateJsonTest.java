package brireria.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreateJsonTest {

    @Test
    public void buildsOneEmptyObjectUnderData() {
        assertEquals("{\"data\":[{}]}", new CreateJson(RuntimeEnvironment.getApplication()).createJson());
    }
}
