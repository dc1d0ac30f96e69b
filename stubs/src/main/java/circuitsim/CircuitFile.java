// Stand-in for the CircuitSim simulator, which no registry serves: see the README.
package circuitsim;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A circuit file: JSON of the form {"circuits": [{"name": ..., "components": [...]}, ...]}.
 */
public class CircuitFile {

    private List<Circuit> circuits = new ArrayList<>();
    private transient Path file;

    /**
     * Reads and checks a circuit file. Fails with a message that names the file and what is wrong.
     */
    public static CircuitFile load(Path file) {
        CircuitFile loaded;
        try {
            // This stub reads components joined by named nets, while CircuitSim's own files place
            // components and wires at grid coordinates.
            loaded = new Gson().fromJson(Files.readString(file), CircuitFile.class);
        } catch (NoSuchFileException e) {
            throw new CircuitException(file + ": no such file");
        } catch (IOException e) {
            throw new CircuitException(file + ": " + e);
        } catch (JsonParseException e) {
            throw new CircuitException(file + ": bad JSON: " + e.getMessage());
        }
        loaded.file = file;
        for (Circuit circuit : loaded.circuits) {
            Map<String, Integer> widths = new HashMap<>();
            for (Component component : circuit.components()) {
                String problem = component.check(loaded);
                int[] ports = problem == null ? component.ports() : new int[0];
                for (int i = 0; problem == null && i < ports.length; i++) {
                    String net = component.nets.get(i);
                    Integer known = widths.putIfAbsent(net, ports[i]);
                    if (known != null && known != ports[i]) {
                        problem = "net " + net + " is " + known + " bits wide at one port and "
                                + ports[i] + " at " + component.kind();
                    }
                }
                if (problem != null) {
                    throw new CircuitException(file + ": circuit " + circuit.name() + ": " + problem);
                }
            }
        }
        return loaded;
    }

    /**
     * The circuit of that name, or null.
     */
    Circuit find(String name) {
        return circuits.stream().filter(circuit -> circuit.name().equals(name)).findFirst().orElse(null);
    }

    public Circuit circuit(String name) {
        Circuit circuit = find(name);
        if (circuit == null) {
            throw new CircuitException(file + ": no circuit named " + name);
        }
        return circuit;
    }
}
