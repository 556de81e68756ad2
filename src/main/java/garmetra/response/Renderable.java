package garmetra.response;

/**
 * The interface of the garmetra.response/Renderable protocol. A type may implement it directly
 * instead of being extended.
 */
public interface Renderable {
	Object render(Object request);
}
