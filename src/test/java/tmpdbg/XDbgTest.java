package tmpdbg;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.calvavio.camerastub.CameraStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import java.io.File;
import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class XDbgTest {
  @Test public void t() throws Exception {
    CameraStub stub = com.calvavio.calvavio.CameraFixture.start();
    RequestParams p = new RequestParams("http://127.0.0.1:" + stub.port() + "/" + com.calvavio.calvavio.CameraFixture.DRF1);
    File out = new File(config.AppPaths.videoDir, "x.MP4");
    p.setSaveFilePath(out.getAbsolutePath());
    final boolean[] done = {false};
    x.http().get(p, new Callback.ProgressCallback<File>() {
      public void onSuccess(File f) { System.out.println("OK " + f.length()); done[0]=true; }
      public void onError(Throwable ex, boolean b) { ex.printStackTrace(System.out); done[0]=true; }
      public void onCancelled(CancelledException c) {}
      public void onFinished() {} public void onWaiting() {} public void onStarted() {System.out.println("started");} public void onLoading(long t, long c, boolean d) { System.out.println("loading " + t + " " + c); }
    });
    for (int i = 0; i < 200 && !done[0]; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20); }
    System.out.println("done " + done[0]);
  }
}
