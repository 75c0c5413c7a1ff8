package hec.map.transform;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * A plain X-Y coordinate system: units only, no projection.
 */
public class XYCoordinateInfo extends CoordinateInfo {

    public XYCoordinateInfo() {
    }

    public XYCoordinateInfo(String units) {
        super(units, null);
    }

    public String getType() {
        return "X-Y";
    }

    protected void writeObject2(BufferedWriter writer) throws IOException {
    }

    protected void readObject2(BufferedReader reader) throws IOException {
    }
}
