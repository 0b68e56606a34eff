/*
 * Checks DbManager against a database backed by Robolectric. A firmware record saved with its
 * files must come back by model with only its own files, in the order they were saved. An unknown
 * model must yield an empty placeholder instead of null.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvavio.calvavio.greendao.FileUrlInfo;
import com.calvavio.calvavio.greendao.FwInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbManagerTest {

    @Test
    public void savesFirmwareWithFilesAndLoadsItByModel() {
        DbManager db = new DbManager();
        db.init(RuntimeEnvironment.getApplication());
        FwInfo fw = new FwInfo(null, "D1", "1.2.0");
        db.saveOrUpdate(fw);
        for (String name : new String[]{"a.bin", "b.bin"}) {
            // Each file is linked to the id that saveOrUpdate gave fw, so the save must assign
            // that id.
            db.saveOrUpdate(new FileUrlInfo(null, "http://127.0.0.1/" + name, "md5" + name, "/fw/" + name, fw.getId()));
        }
        // This file belongs to another firmware id and must not appear among fw's files.
        db.saveOrUpdate(new FileUrlInfo(null, "http://127.0.0.1/other.bin", "x", "/fw/other.bin", fw.getId() + 1));

        db.session.clear(); // drop the cached entities so the rows are read back from SQLite
        FwInfo loaded = db.getFwInfoByModel("D1");
        assertEquals("1.2.0", loaded.getDvr_ver());
        List<FileUrlInfo> files = loaded.getFileUrlInfos();
        assertEquals(2, files.size());
        // b.bin at index 1 shows that the files keep the order in which they were saved.
        assertEquals("/fw/b.bin", files.get(1).getPhone_path());
        // loadFwInfoMap is keyed by model and must yield a record equal to the one looked up.
        assertEquals(loaded, db.loadFwInfoMap().get("D1"));
    }

    @Test
    public void unknownModelGivesEmptyPlaceholder() {
        DbManager db = new DbManager();
        db.init(RuntimeEnvironment.getApplication());
        FwInfo missing = db.getFwInfoByModel("none");
        // The placeholder has no id, an empty version and an empty file list.
        assertNull(missing.getId());
        assertEquals("", missing.getDvr_ver());
        assertTrue(missing.getFileUrlInfos().isEmpty());
    }
}
