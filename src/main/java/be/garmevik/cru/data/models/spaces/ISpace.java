package be.garmevik.cru.data.models.spaces;

/**
 * Common interface of all Space types
 * An ISpace is a root for a set of cards
 */
public interface ISpace {

    /**
     * Get Id of ISpace
     *
     * @return id
     */
    int getSpaceId();

    /**
     * Space type
     *
     * @return space type, see {@link be.garmevik.cru.data.models.spaces.card.Card}
     */
    int getSpaceType();
}
