package host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Server;

/**
 * The start: runs the replacement server and the app in its host, Robolectric, the way a phone
 * would, and takes the user's input from standard input, one command a line (see HELP). After each
 * command it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {

	static final String HELP = "commands: tap ID [ROW] | type ID TEXT | pick ID POSITION | tick POSITION... | "
			+ "answer positive|negative|neutral|TEXT | pull ID up|down | menu ID | file PATH | back | launch | "
			+ "wait MILLIS | gcm JSON | notification | screen | screenshot FILE.png | quit";

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(Session.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Server.start();
		// Native graphics set up their JNI class references on the first image file decoded. The app's image
		// loader decodes files on several threads at once, which races that set-up and aborts the process
		// ("Class not found: java/nio/FloatBuffer"), so one small image file is decoded here first.
		File png = File.createTempFile("start", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(png.getPath());
		png.delete();
		Device device = new Device();
		System.out.println(HELP);
		device.launch();
		System.out.print(device.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+", 3);
			String rest = line.trim().contains(" ") ? line.trim().substring(words[0].length()).trim() : "";
			try {
				switch (words[0]) {
				case "tap": if (words.length > 2) device.tap(words[1], Integer.parseInt(words[2])); else device.tap(rest); break;
				case "type": device.type(words[1], words.length > 2 ? words[2] : ""); break;
				case "pick": device.pick(words[1], Integer.parseInt(words[2])); break;
				case "tick": device.tick(Arrays.stream(rest.split("\\s+")).mapToInt(Integer::parseInt).toArray()); break;
				case "answer": device.answer(rest); break;
				case "pull": device.pull(words[1], words[2].equals("up")); break;
				case "menu": device.menu(rest); break;
				case "file": device.file(rest); break;
				case "back": device.back(); break;
				case "launch": device.launch(); break;
				case "wait": device.waitFor(Long.parseLong(rest)); break;
				case "gcm": device.gcm(rest); break;
				case "notification": device.tapNotification(); break;
				case "screenshot": device.screenshot(rest); System.out.println("wrote " + rest); continue;
				case "screen": case "": break;
				case "quit": return;
				default: System.out.println(HELP); continue;
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e.getMessage());
			}
			System.out.print(device.screen());
		}
	}
}
