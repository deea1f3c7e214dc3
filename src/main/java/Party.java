/**
 * One side of a battle: the units a hero picks its target from, or the heroes' line that units
 * attack from the front.
 */
public class Party extends ActionList {
}
