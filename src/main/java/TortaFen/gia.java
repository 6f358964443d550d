package TortaFen;

/**
 * Declares no fields and no methods.
 */
class gia
{
}
