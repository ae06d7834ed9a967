/*
 * Holds 192 public int slots and twelve handlers, each handler built with this holder and a small
 * int. The class itself never reads or writes a slot, so every slot keeps its default 0 until
 * other code sets it. The handler array is filled during field initialization and receives this
 * before construction has finished.
 */
package app.core;

public final class SlotHolder {
    /**
     * First block: one slot per uppercase letter, then one per lowercase letter, 52 in all.
     */
    public int slotA;
    public int slotB;
    public int slotC;
    public int slotD;
    public int slotE;
    public int slotF;
    public int slotG;
    public int slotH;
    public int slotI;
    public int slotJ;
    public int slotK;
    public int slotL;
    public int slotM;
    public int slotN;
    public int slotO;
    public int slotP;
    public int slotQ;
    public int slotR;
    public int slotS;
    public int slotT;
    public int slotU;
    public int slotV;
    public int slotW;
    public int slotX;
    public int slotY;
    public int slotZ;
    public int slotLowerA;
    public int slotLowerB;
    public int slotLowerC;
    public int slotLowerD;
    public int slotLowerE;
    public int slotLowerF;
    public int slotLowerG;
    public int slotLowerH;
    public int slotLowerI;
    public int slotLowerJ;
    public int slotLowerK;
    public int slotLowerL;
    public int slotLowerM;
    public int slotLowerN;
    public int slotLowerO;
    public int slotLowerP;
    public int slotLowerQ;
    public int slotLowerR;
    public int slotLowerS;
    public int slotLowerT;
    public int slotLowerU;
    public int slotLowerV;
    public int slotLowerW;
    public int slotLowerX;
    public int slotLowerY;
    public int slotLowerZ;

    /**
     * Positions are fixed by this order, so inserting, removing or reordering entries changes
     * which handler sits at each index. SwitchedListener and BranchedRunnable both take 5, and
     * SelectorCallback and TaggedAction both take 10. SlotAccessor and SlotUpdater each appear
     * twice, once with 1 and once with 0, so each of those ints is given to both types.
     * KeyedCallback takes the holder with 7 here, while ClientTelemetryClient builds one from a
     * telemetry payload with 4. Field order matters as well: this array is created after the first
     * slot block and before the second.
     */
    public final SlotHandler[] handlers = new SlotHandler[] {
        new DispatchCallback(this, 8),
        new IndexedTask(this, 6),
        new SwitchedListener(this, 5),
        new CaseHandler(this, 9),
        new SelectorCallback(this, 10),
        new KeyedCallback(this, 7),
        new BranchedRunnable(this, 5),
        new TaggedAction(this, 10),
        new SlotAccessor(this, 1),
        new SlotUpdater(this, 1),
        new SlotAccessor(this, 0),
        new SlotUpdater(this, 0)
    };

    /**
     * Second block: three slots for each uppercase letter from A to J, 30 in all.
     */
    public int slotA0, slotA1, slotA2;
    public int slotB0, slotB1, slotB2;
    public int slotC0, slotC1, slotC2;
    public int slotD0, slotD1, slotD2;
    public int slotE0, slotE1, slotE2;
    public int slotF0, slotF1, slotF2;
    public int slotG0, slotG1, slotG2;
    public int slotH0, slotH1, slotH2;
    public int slotI0, slotI1, slotI2;
    public int slotJ0, slotJ1, slotJ2;
    /**
     * Uppercase K to Z get two slots each, 32 in all.
     */
    public int slotK0, slotK1;
    public int slotL0, slotL1;
    public int slotM0, slotM1;
    public int slotN0, slotN1;
    public int slotO0, slotO1;
    public int slotP0, slotP1;
    public int slotQ0, slotQ1;
    public int slotR0, slotR1;
    public int slotS0, slotS1;
    public int slotT0, slotT1;
    public int slotU0, slotU1;
    public int slotV0, slotV1;
    public int slotW0, slotW1;
    public int slotX0, slotX1;
    public int slotY0, slotY1;
    public int slotZ0, slotZ1;
    /**
     * Every lowercase letter gets three slots, 78 in all.
     */
    public int slotLowerA0, slotLowerA1, slotLowerA2;
    public int slotLowerB0, slotLowerB1, slotLowerB2;
    public int slotLowerC0, slotLowerC1, slotLowerC2;
    public int slotLowerD0, slotLowerD1, slotLowerD2;
    public int slotLowerE0, slotLowerE1, slotLowerE2;
    public int slotLowerF0, slotLowerF1, slotLowerF2;
    public int slotLowerG0, slotLowerG1, slotLowerG2;
    public int slotLowerH0, slotLowerH1, slotLowerH2;
    public int slotLowerI0, slotLowerI1, slotLowerI2;
    public int slotLowerJ0, slotLowerJ1, slotLowerJ2;
    public int slotLowerK0, slotLowerK1, slotLowerK2;
    public int slotLowerL0, slotLowerL1, slotLowerL2;
    public int slotLowerM0, slotLowerM1, slotLowerM2;
    public int slotLowerN0, slotLowerN1, slotLowerN2;
    public int slotLowerO0, slotLowerO1, slotLowerO2;
    public int slotLowerP0, slotLowerP1, slotLowerP2;
    public int slotLowerQ0, slotLowerQ1, slotLowerQ2;
    public int slotLowerR0, slotLowerR1, slotLowerR2;
    public int slotLowerS0, slotLowerS1, slotLowerS2;
    public int slotLowerT0, slotLowerT1, slotLowerT2;
    public int slotLowerU0, slotLowerU1, slotLowerU2;
    public int slotLowerV0, slotLowerV1, slotLowerV2;
    public int slotLowerW0, slotLowerW1, slotLowerW2;
    public int slotLowerX0, slotLowerX1, slotLowerX2;
    public int slotLowerY0, slotLowerY1, slotLowerY2;
    public int slotLowerZ0, slotLowerZ1, slotLowerZ2;
}
