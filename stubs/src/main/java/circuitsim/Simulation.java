// Stand-in for the CircuitSim simulator, which no registry serves: see the README.
package circuitsim;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simulates one circuit with the circuits it places flattened into it: each bit of each net is a
 * wire that is 0, 1, floating or error. The circuit's own input Pins are driven by set() and start
 * at 0; the Pins of a placed circuit are only its ports.
 */
public class Simulation {

    public static final byte ZERO = 0;
    public static final byte ONE = 1;
    public static final byte FLOATING = 2;
    public static final byte ERROR = 3;

    /**
     * How many evaluations of each component settling may take before the circuit is an error.
     */
    private static final int SETTLE_LIMIT = 1000;

    private final Circuit circuit;
    private final List<Integer> parents = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private final Map<Component, Device> inputs = new HashMap<>();
    private final Map<Component, int[]> pins = new HashMap<>();
    private final List<List<Device>> drivers = new ArrayList<>();
    private final List<List<Device>> readers = new ArrayList<>();
    private final ArrayDeque<Device> queue = new ArrayDeque<>();
    private final byte[] values;

    public Simulation(Circuit circuit) {
        this.circuit = circuit;
        place(circuit, new HashMap<>(), true);
        // Number the wires that splitters and placed circuits joined, then connect the devices.
        int[] wire = new int[parents.size()];
        Arrays.fill(wire, -1);
        int wires = 0;
        for (int bit = 0; bit < wire.length; bit++) {
            int root = find(bit);
            if (wire[root] < 0) {
                wire[root] = wires++;
            }
            wire[bit] = wire[root];
        }
        values = new byte[wires];
        Arrays.fill(values, FLOATING);
        for (int i = 0; i < wires; i++) {
            drivers.add(new ArrayList<>());
            readers.add(new ArrayList<>());
        }
        pins.replaceAll((pin, bits) -> rename(bits, wire));
        for (Device device : devices) {
            device.outs = rename(device.outs, wire);
            for (int w : device.outs) {
                addOnce(drivers.get(w), device);
            }
            for (int i = 0; i < device.ins.length; i++) {
                device.ins[i] = rename(device.ins[i], wire);
                for (int w : device.ins[i]) {
                    addOnce(readers.get(w), device);
                }
            }
            enqueue(device);
        }
    }

    public Circuit circuit() {
        return circuit;
    }

    /**
     * Drives an input Pin of the circuit with the low bits of value.
     */
    public void set(Component pin, long value) {
        Device device = inputs.get(pin);
        device.value = value;
        enqueue(device);
    }

    /**
     * Settles the circuit and returns each bit of a Pin, lowest first.
     */
    public byte[] read(Component pin) {
        settle();
        int[] wires = pins.get(pin);
        byte[] bits = new byte[wires.length];
        for (int i = 0; i < wires.length; i++) {
            bits[i] = values[wires[i]];
        }
        return bits;
    }

    private void place(Circuit placed, Map<String, int[]> nets, boolean top) {
        for (Component component : placed.components()) {
            int[] widths = component.ports();
            int[][] ports = new int[widths.length][];
            for (int i = 0; i < widths.length; i++) {
                int width = widths[i];
                ports[i] = nets.computeIfAbsent(component.nets.get(i), net -> newWires(width));
            }
            switch (component.kind()) {
                case "Splitter":
                    for (int i = 1; i < ports.length; i++) {
                        union(ports[0][i - 1], ports[i][0]);
                    }
                    break;
                case "Subcircuit":
                    Map<String, int[]> inner = new HashMap<>();
                    List<Component> ownPins = component.subcircuit().pins();
                    for (int i = 0; i < ports.length; i++) {
                        inner.put(ownPins.get(i).nets.get(0), ports[i]);
                    }
                    place(component.subcircuit(), inner, false);
                    break;
                case "Pin":
                    if (top) {
                        pins.put(component, ports[0]);
                        if (component.isInput()) {
                            inputs.put(component, new Device(component, ports));
                        }
                    }
                    break;
                default:
                    new Device(component, ports);
            }
        }
    }

    private int[] newWires(int width) {
        int[] bits = new int[width];
        for (int i = 0; i < width; i++) {
            bits[i] = parents.size();
            parents.add(bits[i]);
        }
        return bits;
    }

    private int find(int bit) {
        while (parents.get(bit) != bit) {
            bit = parents.get(bit);
        }
        return bit;
    }

    private void union(int a, int b) {
        parents.set(find(a), find(b));
    }

    private static int[] rename(int[] bits, int[] wire) {
        return Arrays.stream(bits).map(bit -> wire[bit]).toArray();
    }

    private static void addOnce(List<Device> list, Device device) {
        if (!list.contains(device)) {
            list.add(device);
        }
    }

    private void enqueue(Device device) {
        if (!device.queued) {
            device.queued = true;
            queue.add(device);
        }
    }

    private void settle() {
        for (int budget = SETTLE_LIMIT * devices.size(); !queue.isEmpty(); budget--) {
            if (budget == 0) {
                // This stub gives up after a fixed number of evaluations per component, while
                // CircuitSim itself reports an oscillation.
                throw new CircuitException(circuit.name() + " does not settle");
            }
            Device device = queue.poll();
            device.queued = false;
            for (int bit = 0; bit < device.outs.length; bit++) {
                byte next = device.evaluate(bit);
                if (next != device.out[bit]) {
                    device.out[bit] = next;
                    resolve(device.outs[bit]);
                }
            }
        }
    }

    /**
     * A wire carries what its drivers agree on: floating with none, error where they disagree.
     */
    private void resolve(int wire) {
        byte value = FLOATING;
        for (Device driver : drivers.get(wire)) {
            for (int bit = 0; bit < driver.outs.length; bit++) {
                byte out = driver.out[bit];
                if (driver.outs[bit] == wire && out != FLOATING) {
                    // Drivers that disagree leave an ERROR value on the wire in this stub, whereas
                    // CircuitSim itself stops with a short-circuit exception.
                    value = value == FLOATING || value == out ? out : ERROR;
                }
            }
        }
        if (value != values[wire]) {
            values[wire] = value;
            for (Device reader : readers.get(wire)) {
                enqueue(reader);
            }
        }
    }

    /**
     * A component that drives its last port from the others: a gate, Mux, transistor, constant or
     * input Pin.
     */
    private class Device {
        private final Component component;
        private final int[][] ins;
        private int[] outs;
        private final byte[] out;
        private long value;
        private boolean queued;

        Device(Component component, int[][] ports) {
            this.component = component;
            ins = Arrays.copyOf(ports, ports.length - 1);
            outs = ports[ports.length - 1];
            out = new byte[outs.length];
            Arrays.fill(out, FLOATING);
            value = component.value;
            devices.add(this);
        }

        byte evaluate(int bit) {
            switch (component.kind()) {
                case "Power":
                    return ONE;
                case "Ground":
                    return ZERO;
                case "Pin":
                case "Constant":
                    return (byte) (value >> bit & 1);
                case "Transistor":
                    // [source, gate]: P conducts while its gate is 0, N while it is 1.
                    byte gate = values[ins[1][0]];
                    if (gate > ONE) {
                        return ERROR;
                    }
                    return (gate == ZERO) == "P".equals(component.type) ? values[ins[0][0]] : FLOATING;
                case "Mux":
                    int select = 0;
                    for (int i = 0; i < ins[0].length; i++) {
                        byte s = values[ins[0][i]];
                        if (s > ONE) {
                            return ERROR;
                        }
                        select |= s << i;
                    }
                    byte data = values[ins[1 + select][bit]];
                    return data > ONE ? ERROR : data;
                default:
                    int ones = 0;
                    for (int[] in : ins) {
                        byte v = values[in[bit]];
                        if (v > ONE) {
                            return ERROR;
                        }
                        ones += v;
                    }
                    return gate(ones) ? ONE : ZERO;
            }
        }

        private boolean gate(int ones) {
            switch (component.kind()) {
                case "AND":
                    return ones == ins.length;
                case "NAND":
                    return ones != ins.length;
                case "OR":
                    return ones > 0;
                case "XOR":
                    return ones % 2 == 1;
                case "XNOR":
                    return ones % 2 == 0;
                default:
                    // NOR and NOT
                    return ones == 0;
            }
        }
    }
}
