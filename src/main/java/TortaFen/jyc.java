package TortaFen;

class jyc
{
}
