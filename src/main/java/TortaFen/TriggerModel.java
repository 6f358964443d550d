package TortaFen;

/**
 * Declares no fields or methods; an instance holds nothing but its type.
 */
class TriggerModel {
}
