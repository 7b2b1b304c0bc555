/*
 * Tests AudioShareManager against Robolectric shadows. The AudioRecord source is a fixed ramp of
 * samples, the audio policy registration is faked, and the media projection is a Binder that
 * agrees to every call. The tests move the main looper's clock by hand with idle and compare the
 * frames delivered with bytes built from the same ramp. A patched copy of FileWriteUtils is loaded
 * so that its dump files land in a temporary folder.
 */
package com.alivc.rtc.share;

import static android.media.AudioManager.STREAM_MUSIC;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;

import android.content.*;
import android.media.*;
import android.media.audiopolicy.AudioPolicy;
import android.media.projection.*;
import android.os.*;
import java.io.File;
import java.nio.*;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.webrtc.ali.ContextUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioShareTest.PolicyAudioManager.class)
public class AudioShareTest {
  Context app = RuntimeEnvironment.getApplication();
  /**
   * Every frame the listener receives, cut to the length it reports.
   */
  List<byte[]> frames = new ArrayList<>();
  /**
   * The AudioRecord that served the last read. It stays null when nothing was read.
   */
  AudioRecord record;
  /**
   * asked is the sample count of the last read. refusals is how many more frames the listener will
   * still reject.
   */
  int asked, refusals;
  AudioShareManager manager;
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp() {
    ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
      public int readInShortArray(short[] a, int off, int n, boolean b) {
        // Sample i is i*331-9000, giving -9000, -8669, -8338 and so on.
        for (int i = 0; i < n; i++) a[off + i] = (short) (i * 331 - 9000);
        record = r;
        // Every requested sample is filled, and n is reported as read.
        return asked = n;
      }
    });
    ContextUtils.initialize(app);
    manager = new AudioShareManager();
    manager.setAudioFrameListener((f, n, rate, ch) -> {
      assertEquals(record.getSampleRate(), rate);
      // n counts bytes: expected() builds 2*asked bytes for asked samples.
      frames.add(Arrays.copyOf(f, (int) n));
      // This is a post-decrement, so with refusals at 1 the first frame gets 1 and every later
      // frame gets 0.
      return refusals-- > 0 ? 1 : 0;
    });
  }

  @Test // 1st read at 500 ms: LE samples at the opened rate, as is at max volume, 0 at 0; none after stop
  public void captureDeliversVolumeScaledFramesUntilStopped() {
    AudioManager am = app.getSystemService(AudioManager.class);
    am.setStreamVolume(STREAM_MUSIC, am.getStreamMaxVolume(STREAM_MUSIC), 0);
    manager.setSampleRate(16000);
    manager.startAudioCapture(projection());
    // Seeing nothing at 499 ms pins the first read to exactly 500 ms.
    idle(499);
    assertTrue(frames.isEmpty());
    idle(1);
    assertArrayEquals(expected(1), frames.get(0));
    am.setStreamVolume(STREAM_MUSIC, 0, 0);
    // One more 10 ms step brings the next frame, read at volume 0.
    idle(10);
    assertArrayEquals(expected(0), frames.get(1));
    manager.stopAudioCapture();
    idle(1000);
    assertEquals(2, frames.size());
    // Stopping releases the record, which leaves it uninitialized, rather than just pausing it.
    assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
  }

  @Test // a frame refused with a code other than 17236225 is dropped, and reading goes on
  public void refusedFrameIsNotOfferedAgain() {
    refusals = 1;
    manager.startAudioCapture(projection());
    idle(500);
    assertEquals(1, frames.size());
    // The next 10 ms brings exactly one more frame.
    idle(10);
    assertEquals(2, frames.size());
  }

  @Test // no reads, no frames; a later start still works
  public void nullProjectionStartsNothing() {
    manager.startAudioCapture(null);
    idle(1000);
    // record stays null only if no AudioRecord source was ever read.
    assertTrue(frames.isEmpty() && record == null);
    manager.startAudioCapture(projection());
    idle(500);
    assertEquals(1, frames.size());
  }

  @Test // off: no file; on: exactly n bytes in one new .pcm
  public void pcmDumpOnlyWhenEnabled() throws Exception {
    File dir = tmp.getRoot();
    Class<?> k = withPcmDir(dir + "/");
    for (boolean on : new boolean[] {false, true}) {
      // Both rounds use the same folder. After the off round it must still be empty; after the on
      // round it holds one file.
      Object w = k.getConstructor(boolean.class).newInstance(on);
      k.getMethod("open").invoke(w);
      // Only the first 3 of the 4 bytes should be written.
      k.getMethod("write", byte[].class, int.class).invoke(w, new byte[] {1, -2, 3, 4}, 3);
      k.getMethod("close").invoke(w);
      assertEquals(on ? 1 : 0, dir.list().length);
    }
    File pcm = dir.listFiles()[0];
    assertTrue(pcm.getName().endsWith(".pcm"));
    assertArrayEquals(new byte[] {1, -2, 3}, Files.readAllBytes(pcm.toPath()));
  }

  // FileWriteUtils with its "/sdcard/pcm/" swapped for dir (host / may be read-only)
  static Class<?> withPcmDir(String dir) throws Exception {
    // ISO-8859-1 maps each byte to one char and back, so the class bytes survive the round trip
    // unchanged.
    String s = new String(FileWriteUtils.class.getResourceAsStream("FileWriteUtils.class").readAllBytes(), ISO_8859_1);
    // A two-byte length comes before the text, and it holds the length of "/sdcard/pcm/". The
    // replacement writes dir's length in its place, which only fits while dir is shorter than 256
    // chars.
    byte[] b = s.replace("\0\14/sdcard/pcm/", "\0" + (char) dir.length() + dir).getBytes(ISO_8859_1);
    return new ClassLoader(FileWriteUtils.class.getClassLoader()) {
      // The new loader's parent is FileWriteUtils's own loader, so the copy resolves the same
      // classes. The copy is a different class, which is why it is used through reflection.
      Class<?> k = defineClass(null, b, 0, b.length);
    }.k;
  }

  byte[] expected(int gain) {
    // Little-endian 16-bit samples, two bytes each, scaled by gain: 1 keeps the ramp and 0 gives
    // silence.
    ByteBuffer b = ByteBuffer.allocate(2 * asked).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < asked; i++) b.putShort((short) ((i * 331 - 9000) * gain));
    return b.array();
  }

  static void idle(long ms) {
    // Moves the paused main looper's clock forward and runs every task that falls due within ms.
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  // as the system returns it on consent (RESULT_OK): a token allowed to project audio
  MediaProjection projection() {
    return app.getSystemService(MediaProjectionManager.class).getMediaProjection(-1, new Intent().putExtra(
        MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder() {
          protected boolean onTransact(int c, Parcel d, Parcel reply, int f) {
            // Every transaction replies with no exception and the int 1, which the caller reads as
            // true or success.
            reply.writeNoException();
            reply.writeInt(1);
            return true;
          }
        }));
  }

  // the audio service's part, absent in Robolectric: register the capture's audio policy
  @Implements(AudioManager.class)
  public static class PolicyAudioManager extends ShadowAudioManager {
    @Implementation
    protected static int registerAudioPolicyStatic(AudioPolicy policy) {
      // A non-null registration id marks the policy as registered, and returning 0 reports
      // success.
      policy.setRegistration("capture");
      return 0;
    }
  }
}
