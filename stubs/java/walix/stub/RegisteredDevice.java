package walix.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Config;
import org.microemu.app.util.FileRecordStoreManager;

/**
 * Not a stand-in: the step that lets a try begin behind the licence check. It writes, into the
 * record stores under user.home that MicroEmulator keeps, the records that registration leaves on
 * a device (Regis, httpUrl: the server list's name, then the stand-in server; flagID; PrntSwch, the
 * printer switch, on); the tests seed the same stores, each test with what it needs.
 * Usage: RegisteredDevice <stand-in port> <serial of the account>
 */
public final class RegisteredDevice {
    public static void main(String[] args) throws Exception {
        // Started by its class name, MicroEmulator keeps the stores under a suite with no name.
        FileRecordStoreManager stores = new FileRecordStoreManager() {
            protected File getSuiteFolder() {
                return new File(Config.getConfigPath(), "suite-null");
            }
        };
        String[][] records = {{"Regis", "Reg"}, {"httpUrl", "Main|Main,http://server.example:" + args[0]
                + "/walix/,x#"}, {"flagID", args[1]}, {"PrntSwch", "1"}};
        for (String[] record : records) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeUTF(record[1]);
            RecordStore store = stores.openRecordStore(record[0], true);
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
            store.closeRecordStore();
        }
    }
}
