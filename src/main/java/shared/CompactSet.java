package shared;

// Holds a few entries; HashSet does the work.
public class CompactSet<E> extends java.util.HashSet<E> {
}
