package MidaRix;

/**
 * What a ForwardingParser forwards each parser event to. It takes the very events of EventSink,
 * so it declares them once there.
 */
public interface EventHandler extends EventSink {
}
