/*
 * Runs one fixed pass of a boolean circuit over the integer fields of a shared state object whose
 * reference is kept at construction. Both constructors end in the private one, which stores that
 * reference. process then executes a single straight-line sequence of AND, OR, XOR and NOT steps.
 * Some fields serve as short-lived scratch slots, while others accumulate results by being XORed
 * with freshly derived terms. No shift, addition or carry appears, so each bit position of every
 * field depends only on the same bit position of the values read. Every call starts from the
 * values the previous call left, so repeated calls keep advancing the state.
 */
package unnamed;

import com.google.android.gms.internal.zzbx;

/**
 * Implements BlockTransform by changing the fields of the wrapped state in place and holds no
 * other data, so two instances built on the same state object act on, and observe, the same
 * values.
 */
public final class BlockPermutation implements BlockTransform {
    /**
     * Assigned only in the private constructor and dereferenced by every step of process, so it
     * must refer to a non-null object before process runs, or the first step throws
     * NullPointerException.
     */
    private zzbx state;

    /**
     * Keeps the reference exactly as passed; Java copies only the reference, so every change
     * process makes is visible to any other code holding the same object.
     */
    private BlockPermutation(zzbx state) {
        this.state = state;
    }

    /**
     * Delegates straight to the private constructor, so the new instance mutates the very object
     * passed as block.
     */
    public BlockPermutation(zzbx block, CipherConfig config) {
        this(block);
    }

    // Mixes the fields of the shared state with a fixed sequence of bitwise steps; the byte arrays are not read or written.
    @Override
    public final void process(byte[] input, byte[] output) {
        // The opening steps build scratch values from D, T and ab, which this method only reads,
        // and from the entering aZ, which is not replaced until much later. For example, with D =
        // 1100 and T = 1010 in binary, D & ~T is 0100, and that is the term folded into bT on the
        // next step.
        this.state.bo = this.state.D & ~this.state.T;
        // bT must take the scratch term in bo before the following step reuses bo for ab | T.
        // Swapping the two steps would fold a different term into bT.
        this.state.bT = this.state.bo ^ this.state.bT;
        this.state.bo = this.state.ab | this.state.T;
        this.state.bo = this.state.aZ ^ this.state.bo;
        this.state.aK = this.state.T ^ this.state.D;
        this.state.bL = this.state.aK ^ this.state.ab;
        this.state.az = this.state.aK & ~this.state.ab;
        this.state.bJ = this.state.T & this.state.D;
        this.state.bK = this.state.bJ & ~this.state.ab;
        // XORing bJ with bJ & ~ab leaves bJ & ab. For example, with bJ = 1110 and ab = 0101, bJ &
        // ~ab is 1010, and 1110 ^ 1010 is 0100, which equals bJ & ab.
        this.state.bK = this.state.bJ ^ this.state.bK;
        this.state.cd = this.state.ab | this.state.bJ;
        this.state.cd = this.state.aZ ^ this.state.cd;
        // bi receives ab | bJ separately from cd because cd is XORed with aZ on the step before.
        // bi keeps the unmixed OR until it is widened by L and masked by h further down.
        this.state.bi = this.state.ab | this.state.bJ;
        this.state.ba = this.state.D & ~this.state.bJ;
        this.state.ap = this.state.ab | this.state.ba;
        this.state.ap = this.state.aZ ^ this.state.ap;
        // ci and bz each start from bJ & ~ab but are then XORed with different fields, T and D
        // respectively. They need separate slots, so the term is computed twice.
        this.state.ci = this.state.bJ & ~this.state.ab;
        this.state.ci = this.state.T ^ this.state.ci;
        this.state.bz = this.state.bJ & ~this.state.ab;
        this.state.bz = this.state.D ^ this.state.bz;
        this.state.aE &= ~this.state.I;
        this.state.aE = this.state.aV ^ this.state.aE;
        this.state.au = this.state.I | this.state.au;
        this.state.au = this.state.aW ^ this.state.au;
        this.state.au = this.state.Y & ~this.state.au;
        this.state.au = this.state.aE ^ this.state.au;
        this.state.h = this.state.au ^ this.state.h;
        // au is reused as a scratch slot here. Its A & I ^ c value then passes through bD, av and
        // aH before reaching z, each XOR feeding the next, so z takes in every link of the chain
        // at once.
        this.state.au = this.state.A & this.state.I;
        this.state.au = this.state.c ^ this.state.au;
        this.state.bD = this.state.au ^ this.state.bD;
        this.state.av = this.state.bD ^ this.state.av;
        this.state.aH = this.state.av ^ this.state.aH;
        this.state.z = this.state.aH ^ this.state.z;
        this.state.aH = this.state.r & ~this.state.z;
        this.state.av = this.state.z | this.state.r;
        this.state.bD = this.state.z | this.state.r;
        // XORing r into z | r leaves z & ~r. For example, with z = 1100 and r = 1010, z | r is
        // 1110, and 1110 ^ 1010 is 0100. That value is then masked by H and has the bits of j
        // cleared.
        this.state.bD = this.state.r ^ this.state.bD;
        this.state.bD = this.state.H & ~this.state.bD;
        this.state.bD &= ~this.state.j;
        // This step reads z as just updated above, so it must stay after the XOR into z.
        this.state.bc = this.state.z | this.state.bc;
        this.state.bn &= ~this.state.I;
        this.state.bn = this.state.bZ ^ this.state.bn;
        this.state.bC = this.state.bn ^ this.state.bC;
        this.state.af = this.state.bC ^ this.state.af;
        // From here bC no longer holds its accumulated XOR; it holds af & P. Every following use
        // of bC, down to the bZ chain, depends on this narrower meaning.
        this.state.bC = this.state.af & this.state.P;
        this.state.bR = this.state.bC ^ this.state.bR;
        this.state.bR |= this.state.d;
        this.state.bR = this.state.af ^ this.state.bR;
        this.state.bn = this.state.H & this.state.bC;
        this.state.bn = this.state.bC ^ this.state.bn;
        this.state.aY = this.state.bn ^ this.state.aY;
        this.state.aY = this.state.z | this.state.aY;
        // Because bC equals af & P at this point, P & ~bC reduces to P & ~af. For example, with P
        // = 0110 and af = 0011, bC is 0010, and P & ~bC is 0100.
        this.state.bn = this.state.P & ~this.state.bC;
        this.state.bZ = this.state.H & ~this.state.bn;
        this.state.au = this.state.H & ~this.state.bn;
        this.state.au = this.state.d & ~this.state.au;
        this.state.aE = this.state.bn ^ this.state.H;
        // aW ends up equal to the P & ~af held in bn, but it is kept apart because the next step
        // masks it with H while bn continues into other terms.
        this.state.aW = this.state.P & ~this.state.af;
        this.state.aW = this.state.H & this.state.aW;
        this.state.aV = this.state.d & ~this.state.aW;
        // This reads the entering bp. bp is overwritten with H & af a few steps later, so the XOR
        // with af has to come first.
        this.state.bp = this.state.af ^ this.state.bp;
        this.state.aw = this.state.bp | this.state.d;
        this.state.aw = this.state.z | this.state.aw;
        this.state.aw = this.state.bp ^ this.state.aw;
        this.state.aw = this.state.X | this.state.aw;
        this.state.bp = this.state.H & this.state.af;
        this.state.ae = this.state.bp & ~this.state.d;
        this.state.bu = this.state.af & ~this.state.P;
        this.state.bY = this.state.bu ^ this.state.bY;
        this.state.bu = this.state.d & this.state.bY;
        this.state.bu = this.state.z | this.state.bu;
        this.state.bI = this.state.af | this.state.P;
        this.state.ao = this.state.bI ^ this.state.ao;
        this.state.au = this.state.ao ^ this.state.au;
        this.state.aY = this.state.au ^ this.state.aY;
        this.state.aV = this.state.bI ^ this.state.aV;
        this.state.aV &= ~this.state.z;
        // au and ao are reused as scratch here: au becomes d & ~af and ao becomes af ^ P. The
        // chains that follow, ending in bb, bN, bZ and aV, all read these two new values.
        this.state.au = this.state.d & ~this.state.af;
        this.state.ao = this.state.af ^ this.state.P;
        this.state.aD = this.state.H & this.state.ao;
        this.state.aD = this.state.bn ^ this.state.aD;
        this.state.aD = this.state.d & ~this.state.aD;
        this.state.aD = this.state.bp ^ this.state.aD;
        this.state.aD &= ~this.state.z;
        this.state.aD = this.state.ae ^ this.state.aD;
        this.state.aD = this.state.X | this.state.aD;
        this.state.aD = this.state.aY ^ this.state.aD;
        this.state.bb = this.state.aD ^ this.state.bb;
        this.state.bN = this.state.ao ^ this.state.bN;
        this.state.bN ^= this.state.d;
        // bZ is rebuilt several times in a row. Each version is folded into a different field (bc,
        // aV, bu) before the next assignment replaces it, so these groups cannot be reordered
        // without feeding the wrong version forward.
        this.state.bZ = this.state.ao ^ this.state.bZ;
        this.state.bZ &= ~this.state.d;
        this.state.bZ = this.state.aE ^ this.state.bZ;
        this.state.bc = this.state.bZ ^ this.state.bc;
        this.state.bZ = this.state.d & this.state.ao;
        this.state.bZ = this.state.aE ^ this.state.bZ;
        this.state.aV = this.state.bZ ^ this.state.aV;
        this.state.bZ = this.state.H & this.state.ao;
        this.state.bZ = this.state.bC ^ this.state.bZ;
        this.state.bZ |= this.state.d;
        this.state.bZ = this.state.bY ^ this.state.bZ;
        this.state.bu = this.state.bZ ^ this.state.bu;
        this.state.bu &= ~this.state.X;
        this.state.bu = this.state.bc ^ this.state.bu;
        // a takes in the bu term here. Every later step that reads a, including the ak and a
        // pairing and the G-based mixes, sees this updated value.
        this.state.a = this.state.bu ^ this.state.a;
        this.state.bu = this.state.H & ~this.state.ao;
        this.state.bu = this.state.bI ^ this.state.bu;
        this.state.bu |= this.state.d;
        this.state.bu = this.state.aW ^ this.state.bu;
        this.state.bu &= ~this.state.z;
        this.state.bu = this.state.bN ^ this.state.bu;
        this.state.aw = this.state.bu ^ this.state.aw;
        this.state.o = this.state.aw ^ this.state.o;
        this.state.bO = this.state.ao ^ this.state.bO;
        this.state.au = this.state.bO ^ this.state.au;
        this.state.au = this.state.z | this.state.au;
        this.state.au = this.state.bR ^ this.state.au;
        this.state.au |= this.state.X;
        this.state.au = this.state.aV ^ this.state.au;
        // K is updated here. The very next step captures g | K in au, and au keeps that value
        // untouched until it is XORed with ah much later, so nothing in between may reuse au as
        // scratch.
        this.state.K = this.state.au ^ this.state.K;
        this.state.au = this.state.g | this.state.K;
        // This starts the W chain: ah, built from bA and s, is folded into W. The steps that
        // follow use W to gate as, bU, bB and aP before L is updated.
        this.state.ah = this.state.bA | this.state.ah;
        this.state.ah = this.state.s ^ this.state.ah;
        this.state.W = this.state.ah ^ this.state.W;
        this.state.as &= this.state.W;
        this.state.as = this.state.bt ^ this.state.as;
        this.state.bU = this.state.W & ~this.state.bU;
        this.state.bU = this.state.bs ^ this.state.bU;
        // This clears bits using the entering aI. aI is not reassigned until after the second W
        // update, so the OR into aP a few steps later also sees that entering aI.
        this.state.bU &= ~this.state.aI;
        this.state.bB = this.state.W & ~this.state.bB;
        this.state.bB = this.state.bX ^ this.state.bB;
        this.state.aP = this.state.W & ~this.state.aP;
        this.state.aP = this.state.bk ^ this.state.aP;
        this.state.aP = this.state.aI | this.state.aP;
        this.state.aP = this.state.as ^ this.state.aP;
        // L is updated here, and a long run of steps now reads the new L. Examples include the ORs
        // into bi, aZ, ap and aK and the gates with v and f. L is updated once more near the O
        // section, after which the L-based mixes with v and f read that value instead.
        this.state.L = this.state.aP ^ this.state.L;
        this.state.aP = this.state.L | this.state.aZ;
        this.state.aP = this.state.cb ^ this.state.aP;
        this.state.aP = this.state.h & ~this.state.aP;
        this.state.bL ^= this.state.L;
        this.state.cb = this.state.L & ~this.state.bQ;
        this.state.cb = this.state.bK ^ this.state.cb;
        this.state.as = this.state.cb & this.state.h;
        this.state.as = this.state.cb ^ this.state.as;
        this.state.as = this.state.aj & ~this.state.as;
        this.state.bi = this.state.L | this.state.bi;
        this.state.bi = this.state.az ^ this.state.bi;
        this.state.bi = this.state.h & this.state.bi;
        this.state.cd &= ~this.state.L;
        this.state.cd = this.state.aL ^ this.state.cd;
        this.state.cd = this.state.h & ~this.state.cd;
        this.state.bo = this.state.L & ~this.state.bo;
        this.state.bo = this.state.bQ ^ this.state.bo;
        this.state.cd = this.state.bo ^ this.state.cd;
        this.state.cc &= ~this.state.L;
        this.state.cc = this.state.ab ^ this.state.cc;
        this.state.aP = this.state.cc ^ this.state.aP;
        this.state.aP = this.state.aj & this.state.aP;
        this.state.bK &= ~this.state.L;
        this.state.bK = this.state.bJ ^ this.state.bK;
        this.state.bK = this.state.h & ~this.state.bK;
        this.state.bK = this.state.bL ^ this.state.bK;
        this.state.aP = this.state.bK ^ this.state.aP;
        this.state.c = this.state.aP ^ this.state.c;
        this.state.aP = this.state.bF | this.state.c;
        this.state.bK = this.state.bF | this.state.c;
        this.state.bL = this.state.bF & ~this.state.c;
        this.state.cc = this.state.bF | this.state.c;
        this.state.bo = this.state.c | this.state.bF;
        // XORing bF into c | bF leaves c & ~bF. For example, with c = 0110 and bF = 0011, c | bF
        // is 0111, and 0111 ^ 0011 is 0100. aP, bK and cc each hold their own copy of c | bF
        // because later steps change them separately.
        this.state.bo = this.state.bF ^ this.state.bo;
        this.state.aZ = this.state.L | this.state.aZ;
        this.state.aZ = this.state.bT ^ this.state.aZ;
        this.state.ap = this.state.L | this.state.ap;
        this.state.ap = this.state.bQ ^ this.state.ap;
        this.state.bi = this.state.ap ^ this.state.bi;
        this.state.ap = this.state.v & ~this.state.L;
        this.state.bQ &= ~this.state.L;
        this.state.bQ = this.state.ci ^ this.state.bQ;
        // ci starts as L | f. bT and aL both take v & ci from it, and then ci is narrowed to L &
        // ~f. bT therefore ends up as (L & ~f) ^ (v & (L | f)) before D masks it.
        this.state.ci = this.state.L | this.state.f;
        this.state.bT = this.state.v & this.state.ci;
        this.state.aL = this.state.v & this.state.ci;
        this.state.ci &= ~this.state.f;
        this.state.bT = this.state.ci ^ this.state.bT;
        this.state.bT = this.state.D & ~this.state.bT;
        this.state.ci = this.state.v & ~this.state.L;
        this.state.cb = this.state.v & this.state.L;
        this.state.bk = this.state.f & ~this.state.L;
        this.state.aL = this.state.bk ^ this.state.aL;
        this.state.aX = this.state.aL ^ this.state.aX;
        this.state.aX = this.state.aG & this.state.aX;
        this.state.bk = this.state.v & this.state.bk;
        this.state.bk = this.state.f ^ this.state.bk;
        this.state.aL = this.state.L & this.state.f;
        this.state.cb = this.state.aL ^ this.state.cb;
        this.state.cb = this.state.D & ~this.state.cb;
        this.state.cb = this.state.bk ^ this.state.cb;
        this.state.bX = this.state.v & this.state.aL;
        this.state.bX = this.state.D & ~this.state.bX;
        this.state.bX = this.state.bq ^ this.state.bX;
        this.state.aX = this.state.bX ^ this.state.aX;
        // bX must read aX before the next step replaces aX with br & aX. The two steps split one
        // value into an OR part and an AND part with br.
        this.state.bX = this.state.aX | this.state.br;
        this.state.aX = this.state.br & this.state.aX;
        this.state.bq = this.state.v & ~this.state.aL;
        this.state.bq = this.state.D & ~this.state.bq;
        this.state.bs = this.state.v & ~this.state.aL;
        this.state.bs = this.state.L ^ this.state.bs;
        this.state.aS = this.state.bs ^ this.state.aS;
        this.state.aS = this.state.aG & ~this.state.aS;
        this.state.ci = this.state.aL ^ this.state.ci;
        this.state.bs = this.state.D & this.state.ci;
        this.state.bs = this.state.bk ^ this.state.bs;
        this.state.bs = this.state.aG & ~this.state.bs;
        this.state.ci = this.state.D & this.state.ci;
        this.state.aL = this.state.f & ~this.state.aL;
        this.state.ap = this.state.aL ^ this.state.ap;
        this.state.ci = this.state.ap ^ this.state.ci;
        this.state.ci = this.state.aG & ~this.state.ci;
        this.state.ci = this.state.cb ^ this.state.ci;
        this.state.aL = this.state.v & ~this.state.aL;
        this.state.aL = this.state.L ^ this.state.aL;
        this.state.bT = this.state.aL ^ this.state.bT;
        this.state.aS = this.state.bT ^ this.state.aS;
        this.state.bT = this.state.aS | this.state.br;
        this.state.bT = this.state.ci ^ this.state.bT;
        // bT takes in W only after it has been mixed with aS, br and ci. The AND with ~cc on the
        // next step depends on this final value.
        this.state.bT ^= this.state.W;
        this.state.cc = this.state.bT & ~this.state.cc;
        this.state.aS = this.state.br & this.state.aS;
        this.state.aS = this.state.ci ^ this.state.aS;
        this.state.I = this.state.aS ^ this.state.I;
        this.state.aS = this.state.bo & ~this.state.I;
        this.state.bq = this.state.aL ^ this.state.bq;
        this.state.bs = this.state.bq ^ this.state.bs;
        this.state.aX = this.state.bs ^ this.state.aX;
        this.state.aa = this.state.aX ^ this.state.aa;
        this.state.bX = this.state.bs ^ this.state.bX;
        this.state.ak = this.state.bX ^ this.state.ak;
        this.state.bX = this.state.ak & ~this.state.a;
        // XORing a into ak & ~a gives ak | a. For example, with ak = 1010 and a = 0110, ak & ~a is
        // 1000, and 1000 ^ 0110 is 1110.
        this.state.bX = this.state.a ^ this.state.bX;
        this.state.bs = this.state.ak & this.state.a;
        this.state.aK = this.state.L | this.state.aK;
        this.state.aK = this.state.bz ^ this.state.aK;
        this.state.aK = this.state.h & ~this.state.aK;
        this.state.aK = this.state.bQ ^ this.state.aK;
        this.state.as = this.state.aK ^ this.state.as;
        this.state.w = this.state.as ^ this.state.w;
        this.state.aU = this.state.L | this.state.aU;
        this.state.aU = this.state.az ^ this.state.aU;
        this.state.aU = this.state.h & ~this.state.aU;
        this.state.aU = this.state.ba ^ this.state.aU;
        this.state.aU = this.state.aj & ~this.state.aU;
        this.state.aU = this.state.bi ^ this.state.aU;
        this.state.e = this.state.aU ^ this.state.e;
        // These steps derive the basic pairings of e and u. bi and as both end up as u & ~e, ba is
        // e & ~u, bQ is e ^ u, and bz is e | u. aX then reduces to e & ~u; for example, with e =
        // 1100 and u = 1010, bz is 1110 and bz & ~u is 0100.
        this.state.aU = this.state.e & this.state.u;
        this.state.bi = this.state.u & ~this.state.aU;
        this.state.ba = this.state.e & ~this.state.u;
        this.state.az = this.state.ba & ~this.state.K;
        this.state.as = this.state.u & ~this.state.e;
        this.state.aK = this.state.K & this.state.as;
        this.state.bQ = this.state.e ^ this.state.u;
        this.state.bz = this.state.u | this.state.e;
        this.state.aX = this.state.bz & ~this.state.u;
        this.state.bJ = this.state.L | this.state.bJ;
        this.state.bJ = this.state.bj ^ this.state.bJ;
        this.state.bJ &= this.state.h;
        this.state.bJ = this.state.aZ ^ this.state.bJ;
        this.state.bJ &= this.state.aj;
        this.state.bJ = this.state.cd ^ this.state.bJ;
        this.state.q = this.state.bJ ^ this.state.q;
        this.state.bd = this.state.W & ~this.state.bd;
        this.state.bd = this.state.n ^ this.state.bd;
        this.state.bd = this.state.aI | this.state.bd;
        this.state.bh = this.state.W & this.state.bh;
        this.state.bh = this.state.bg ^ this.state.bh;
        this.state.bU = this.state.bh ^ this.state.bU;
        this.state.p = this.state.bU ^ this.state.p;
        // bU is reused here as p ^ N. The p and aj combinations that follow refill bh, bV, bg, n
        // and cd, each built from p, aj, N and F. Several of them are folded into at, bG, aB and
        // ce before G is updated.
        this.state.bU = this.state.p ^ this.state.N;
        this.state.bh = this.state.bU & this.state.F;
        this.state.bh = this.state.bV ^ this.state.bh;
        this.state.at = this.state.bh ^ this.state.at;
        this.state.bh = this.state.p & ~this.state.aj;
        this.state.bV = this.state.aj | this.state.bh;
        this.state.bV &= ~this.state.N;
        this.state.bg = this.state.bh & ~this.state.N;
        this.state.bg = this.state.bh ^ this.state.bg;
        this.state.bg &= this.state.F;
        this.state.n = this.state.bh ^ this.state.N;
        this.state.n = this.state.F & this.state.n;
        this.state.bh = this.state.N | this.state.bh;
        this.state.bJ = this.state.p ^ this.state.aj;
        this.state.bG = this.state.bJ ^ this.state.bG;
        this.state.cd = this.state.p & ~this.state.N;
        this.state.aq = this.state.cd ^ this.state.aq;
        this.state.aq &= ~this.state.x;
        // cd is assigned the same p & ~N it received two steps earlier. The step in between only
        // reads cd, so the term is simply produced again before being mixed with bJ and F.
        this.state.cd = this.state.p & ~this.state.N;
        this.state.cd = this.state.bJ ^ this.state.cd;
        this.state.cd &= this.state.F;
        this.state.cd = this.state.bV ^ this.state.cd;
        this.state.cd = this.state.x | this.state.cd;
        this.state.bV = this.state.p | this.state.aj;
        this.state.aZ = this.state.F & ~this.state.bV;
        this.state.aZ = this.state.bU ^ this.state.aZ;
        this.state.aB = this.state.aZ ^ this.state.aB;
        this.state.bV = this.state.N | this.state.bV;
        this.state.bV = this.state.p ^ this.state.bV;
        this.state.aZ = this.state.aj & ~this.state.p;
        this.state.bU = this.state.aj & ~this.state.aZ;
        this.state.bU = this.state.N | this.state.bU;
        this.state.bU = this.state.aZ ^ this.state.bU;
        this.state.bU = this.state.F & this.state.bU;
        this.state.bU = this.state.bJ ^ this.state.bU;
        this.state.ce = this.state.bU ^ this.state.ce;
        this.state.ay = this.state.aZ ^ this.state.ay;
        this.state.ay &= ~this.state.x;
        this.state.ay = this.state.bg ^ this.state.ay;
        this.state.ay = this.state.h & ~this.state.ay;
        this.state.ay = this.state.aB ^ this.state.ay;
        // G is updated here. The next steps form its pairings with q: ay is G & ~q, bU is G & q,
        // bj is q | G and ci is q ^ G. aL becomes (q & ~G) | G, which simplifies to q | G.
        this.state.G = this.state.ay ^ this.state.G;
        this.state.ay = this.state.G & ~this.state.q;
        this.state.aB = this.state.G & ~this.state.ay;
        this.state.bg = this.state.a | this.state.G;
        this.state.bU = this.state.G & this.state.q;
        this.state.bJ = this.state.bU & this.state.a;
        this.state.bj = this.state.q | this.state.G;
        this.state.bq = this.state.q & ~this.state.G;
        this.state.aL = this.state.bq | this.state.G;
        this.state.ci = this.state.q ^ this.state.G;
        this.state.cb = this.state.a | this.state.ci;
        this.state.aZ = this.state.N | this.state.aZ;
        this.state.n = this.state.aZ ^ this.state.n;
        this.state.bM = this.state.n ^ this.state.bM;
        this.state.bM = this.state.h & this.state.bM;
        this.state.bM = this.state.ce ^ this.state.bM;
        this.state.Y = this.state.bM ^ this.state.Y;
        this.state.bM = this.state.p & this.state.aj;
        this.state.bh = this.state.bM ^ this.state.bh;
        this.state.bh = this.state.F | this.state.bh;
        this.state.bh = this.state.by ^ this.state.bh;
        this.state.aQ = this.state.bh ^ this.state.aQ;
        this.state.aQ &= this.state.h;
        this.state.aQ = this.state.at ^ this.state.aQ;
        this.state.C = this.state.aQ ^ this.state.C;
        // These are pairings of the new C with g and K. by and ce both end up as g & ~C & ~K, and
        // n keeps g & ~C without the K mask. All of them are consumed after S is updated.
        this.state.aQ = this.state.C | this.state.g;
        this.state.aQ = this.state.K & ~this.state.aQ;
        this.state.at = this.state.C | this.state.K;
        this.state.bh = this.state.C | this.state.g;
        this.state.by = this.state.g & ~this.state.C;
        this.state.ce = this.state.by & ~this.state.K;
        this.state.by &= ~this.state.K;
        this.state.n = this.state.g & ~this.state.C;
        this.state.bM &= ~this.state.N;
        this.state.aZ = this.state.bM & this.state.F;
        this.state.aZ = this.state.bG ^ this.state.aZ;
        this.state.aq = this.state.aZ ^ this.state.aq;
        this.state.aq = this.state.h & ~this.state.aq;
        this.state.bM = this.state.F & ~this.state.bM;
        this.state.bM = this.state.bV ^ this.state.bM;
        this.state.cd = this.state.bM ^ this.state.cd;
        this.state.aq = this.state.cd ^ this.state.aq;
        this.state.ac = this.state.aq ^ this.state.ac;
        this.state.aq = this.state.ac & ~this.state.a;
        // This reads the entering bl and aR, and the steps that follow fold them into t. The rest
        // of this section then uses the new t in almost every step, until t is updated a second
        // time after the O section.
        this.state.bl = this.state.W & ~this.state.bl;
        this.state.bl = this.state.aR ^ this.state.bl;
        this.state.bd = this.state.bl ^ this.state.bd;
        this.state.t = this.state.bd ^ this.state.t;
        this.state.bd = this.state.d & ~this.state.t;
        this.state.bd = this.state.bE ^ this.state.bd;
        this.state.bd &= ~this.state.l;
        this.state.cg = this.state.t | this.state.cg;
        this.state.cg = this.state.aN ^ this.state.cg;
        this.state.cg ^= this.state.l;
        this.state.bl = this.state.aO & ~this.state.t;
        this.state.bl = this.state.bm ^ this.state.bl;
        this.state.aR = this.state.t | this.state.aN;
        this.state.aR = this.state.d ^ this.state.aR;
        this.state.be = this.state.aR ^ this.state.be;
        this.state.aR = this.state.J & ~this.state.t;
        this.state.aR = this.state.aO ^ this.state.aR;
        this.state.aR &= this.state.l;
        this.state.cd = this.state.t | this.state.J;
        this.state.cd = this.state.aN ^ this.state.cd;
        this.state.cd = this.state.l | this.state.cd;
        this.state.bM = this.state.t | this.state.J;
        this.state.bV = this.state.bm ^ this.state.t;
        this.state.bV = this.state.l & ~this.state.bV;
        this.state.bV = this.state.bM ^ this.state.bV;
        this.state.bV = this.state.af | this.state.bV;
        this.state.bM = this.state.d & ~this.state.t;
        this.state.bM = this.state.l | this.state.bM;
        this.state.aZ = this.state.bE & ~this.state.t;
        // XORing bE into bE & ~t leaves bE & t. For example, with bE = 1100 and t = 0110, bE & ~t
        // is 1000, and 1000 ^ 1100 is 0100.
        this.state.aZ = this.state.bE ^ this.state.aZ;
        this.state.bw = this.state.aZ ^ this.state.bw;
        this.state.bw = this.state.af | this.state.bw;
        this.state.bd = this.state.aZ ^ this.state.bd;
        this.state.bd = this.state.af | this.state.bd;
        this.state.aR = this.state.aZ ^ this.state.aR;
        this.state.aR &= ~this.state.af;
        this.state.aR = this.state.t ^ this.state.aR;
        this.state.aR = this.state.B & ~this.state.aR;
        this.state.cf = this.state.aZ ^ this.state.cf;
        this.state.aZ = this.state.l | this.state.t;
        this.state.bV = this.state.aZ ^ this.state.bV;
        this.state.bV = this.state.B & ~this.state.bV;
        this.state.aZ = this.state.bm & ~this.state.t;
        this.state.aZ = this.state.J ^ this.state.aZ;
        this.state.aZ &= this.state.l;
        this.state.aZ = this.state.J ^ this.state.aZ;
        this.state.aZ = this.state.af | this.state.aZ;
        this.state.bG = this.state.t | this.state.aN;
        // bE is masked only after the two uses just above have read its entering value. Doing this
        // earlier would change the term that reaches bw, bd, aR and cf.
        this.state.bE &= ~this.state.t;
        this.state.bE = this.state.aO ^ this.state.bE;
        this.state.ax = this.state.bE ^ this.state.ax;
        this.state.ax &= ~this.state.af;
        this.state.ax = this.state.cg ^ this.state.ax;
        this.state.cg = this.state.bv & ~this.state.t;
        this.state.cg = this.state.d ^ this.state.cg;
        this.state.cg &= this.state.l;
        this.state.cg = this.state.bG ^ this.state.cg;
        this.state.bw = this.state.cg ^ this.state.bw;
        this.state.bm &= ~this.state.t;
        this.state.bm = this.state.aN ^ this.state.bm;
        this.state.aN = this.state.l & ~this.state.bm;
        this.state.aN = this.state.bl ^ this.state.aN;
        this.state.aZ = this.state.aN ^ this.state.aZ;
        this.state.bV = this.state.aZ ^ this.state.bV;
        this.state.Q = this.state.bV ^ this.state.Q;
        this.state.bM = this.state.bm ^ this.state.bM;
        this.state.bd = this.state.bM ^ this.state.bd;
        this.state.aR = this.state.bd ^ this.state.aR;
        this.state.M = this.state.aR ^ this.state.M;
        this.state.ch = this.state.t | this.state.ch;
        this.state.ch = this.state.bv ^ this.state.ch;
        this.state.cd = this.state.ch ^ this.state.cd;
        this.state.cd &= ~this.state.af;
        this.state.cd = this.state.cf ^ this.state.cd;
        this.state.cd = this.state.B & ~this.state.cd;
        this.state.cd = this.state.bw ^ this.state.cd;
        // y is updated here, and the long run that follows pairs it with c, bF, bT and G. Shared
        // temporaries such as aL, aZ, bl, bd and cg are each rewritten several times, so every
        // step reads the version produced directly above it.
        this.state.y = this.state.cd ^ this.state.y;
        this.state.cd = this.state.c | this.state.y;
        this.state.aP = this.state.cd ^ this.state.aP;
        this.state.cc = this.state.aP ^ this.state.cc;
        this.state.cc = this.state.G & ~this.state.cc;
        this.state.cd = this.state.bF | this.state.cd;
        this.state.cd = this.state.bT | this.state.cd;
        this.state.aL = this.state.y & this.state.aL;
        this.state.aL = this.state.G ^ this.state.aL;
        this.state.bw = this.state.bF | this.state.y;
        this.state.cf = this.state.y & this.state.bq;
        this.state.bv = this.state.c ^ this.state.y;
        this.state.aR = this.state.bT | this.state.bv;
        this.state.bd = this.state.bv & ~this.state.bF;
        this.state.bd = this.state.c ^ this.state.bd;
        this.state.bM = this.state.bv ^ this.state.bF;
        this.state.bm = this.state.bv & ~this.state.bF;
        this.state.bV = this.state.y & this.state.G;
        this.state.bV = this.state.a | this.state.bV;
        this.state.bV = this.state.aL ^ this.state.bV;
        this.state.aL = this.state.c & ~this.state.y;
        this.state.aZ = this.state.aL & ~this.state.bF;
        this.state.aZ &= ~this.state.bT;
        this.state.cd = this.state.aL ^ this.state.cd;
        this.state.cd = this.state.G & ~this.state.cd;
        this.state.aN = this.state.aL | this.state.y;
        this.state.bl = this.state.aN ^ this.state.bF;
        this.state.aZ = this.state.bl ^ this.state.aZ;
        this.state.aL &= ~this.state.bT;
        this.state.aL = this.state.aP ^ this.state.aL;
        this.state.aL = this.state.G & this.state.aL;
        this.state.aL = this.state.aZ ^ this.state.aL;
        this.state.aZ = this.state.y & this.state.c;
        this.state.aP = this.state.aZ & ~this.state.bT;
        this.state.aP = this.state.bd ^ this.state.aP;
        this.state.aP = this.state.G & ~this.state.aP;
        this.state.bl = this.state.aZ & ~this.state.bF;
        this.state.bl = this.state.aZ ^ this.state.bl;
        this.state.aR = this.state.bl ^ this.state.aR;
        this.state.aR = this.state.G & ~this.state.aR;
        this.state.bl &= ~this.state.bT;
        this.state.bl = this.state.bw ^ this.state.bl;
        this.state.aP = this.state.bl ^ this.state.aP;
        this.state.aZ = this.state.bT | this.state.aZ;
        this.state.aZ = this.state.bM ^ this.state.aZ;
        this.state.cd = this.state.aZ ^ this.state.cd;
        this.state.aZ = this.state.ci ^ this.state.y;
        this.state.bM = this.state.y & ~this.state.bq;
        this.state.bM = this.state.bU ^ this.state.bM;
        this.state.bl = this.state.y & this.state.bU;
        this.state.cb = this.state.bl ^ this.state.cb;
        this.state.bl = this.state.y & ~this.state.bF;
        this.state.bK = this.state.y ^ this.state.bK;
        this.state.bw = this.state.bT & ~this.state.bK;
        this.state.bw = this.state.bd ^ this.state.bw;
        this.state.aR = this.state.bw ^ this.state.aR;
        this.state.bw = this.state.y & ~this.state.ci;
        this.state.bw = this.state.ci ^ this.state.bw;
        this.state.bj = this.state.y & ~this.state.bj;
        this.state.bj = this.state.bq ^ this.state.bj;
        this.state.bd = this.state.y & ~this.state.c;
        // With bd = y & ~c, y & ~bd equals y & c. For example, with y = 1110 and c = 0110, bd is
        // 1000, and y & ~bd is 0110.
        this.state.cg = this.state.y & ~this.state.bd;
        this.state.bG = this.state.bF | this.state.cg;
        this.state.bG = this.state.bv ^ this.state.bG;
        this.state.bG &= ~this.state.bT;
        this.state.bG = this.state.bK ^ this.state.bG;
        this.state.cc = this.state.bG ^ this.state.cc;
        this.state.bm = this.state.cg ^ this.state.bm;
        this.state.bl = this.state.cg ^ this.state.bl;
        this.state.cg = this.state.bd & ~this.state.bF;
        // XORing bd into bd & ~bF leaves bd & bF. The result in cg feeds bG and bK.
        this.state.cg = this.state.bd ^ this.state.cg;
        this.state.bG = this.state.G & ~this.state.cg;
        this.state.bK = this.state.bF | this.state.bd;
        this.state.bK = this.state.bd ^ this.state.bK;
        this.state.bK = this.state.bT & ~this.state.bK;
        this.state.bK = this.state.bv ^ this.state.bK;
        this.state.bG = this.state.bK ^ this.state.bG;
        this.state.bK = this.state.bT | this.state.bd;
        this.state.bK = this.state.bl ^ this.state.bK;
        this.state.bK = this.state.G & this.state.bK;
        this.state.bK = this.state.cg ^ this.state.bK;
        this.state.bd = this.state.bF | this.state.bd;
        this.state.bd = this.state.aN ^ this.state.bd;
        this.state.bd = this.state.bT | this.state.bd;
        this.state.bd = this.state.bm ^ this.state.bd;
        this.state.bd ^= this.state.G;
        this.state.bm = this.state.y & ~this.state.ay;
        this.state.bm = this.state.aB ^ this.state.bm;
        this.state.aN = this.state.a | this.state.bm;
        this.state.aN = this.state.bj ^ this.state.aN;
        this.state.bm = this.state.a | this.state.bm;
        this.state.bm = this.state.ay ^ this.state.bm;
        this.state.bj = this.state.y & ~this.state.G;
        this.state.bj = this.state.bq ^ this.state.bj;
        this.state.bj = this.state.a | this.state.bj;
        this.state.bj = this.state.bM ^ this.state.bj;
        this.state.aB = this.state.y & ~this.state.aB;
        this.state.aB = this.state.ci ^ this.state.aB;
        this.state.aB = this.state.a | this.state.aB;
        this.state.aB = this.state.cf ^ this.state.aB;
        this.state.cf = this.state.y & ~this.state.G;
        // G ^ (y & ~G) equals G | y, because the XOR only adds bits of y that lie outside G. For
        // example, with G = 0011 and y = 0110, y & ~G is 0100, and 0100 ^ 0011 is 0111.
        this.state.cf = this.state.G ^ this.state.cf;
        this.state.ci = this.state.cf & ~this.state.a;
        this.state.ci = this.state.y ^ this.state.ci;
        this.state.cf = this.state.a | this.state.cf;
        this.state.ay = this.state.y & this.state.ay;
        this.state.ay = this.state.G ^ this.state.ay;
        this.state.cf = this.state.ay ^ this.state.cf;
        this.state.bM = this.state.a | this.state.ay;
        this.state.bM = this.state.aZ ^ this.state.bM;
        this.state.bq = this.state.y & ~this.state.G;
        this.state.bq = this.state.a | this.state.bq;
        this.state.bq = this.state.bw ^ this.state.bq;
        this.state.bU = this.state.y & this.state.bU;
        this.state.bU = this.state.q ^ this.state.bU;
        this.state.bU = this.state.a & this.state.bU;
        this.state.bU = this.state.aZ ^ this.state.bU;
        this.state.aJ = this.state.ch ^ this.state.aJ;
        this.state.aJ = this.state.af | this.state.aJ;
        this.state.aJ = this.state.be ^ this.state.aJ;
        this.state.aJ &= this.state.B;
        this.state.aJ = this.state.ax ^ this.state.aJ;
        // S is updated here. The steps that follow build its pairings with g: aJ is S & ~g, ax is
        // g & ~S, aZ is S ^ g and cg is S & g. bl then simplifies to g & ~S. These pairings are
        // combined with C and K for the ai section.
        this.state.S = this.state.aJ ^ this.state.S;
        this.state.aJ = this.state.S & ~this.state.g;
        this.state.ax = this.state.g & ~this.state.S;
        this.state.be = this.state.ax & ~this.state.C;
        this.state.be = this.state.ax ^ this.state.be;
        this.state.be &= ~this.state.K;
        this.state.ax &= ~this.state.C;
        this.state.ax = this.state.aJ ^ this.state.ax;
        this.state.ch = this.state.ax & ~this.state.K;
        this.state.ax &= ~this.state.K;
        this.state.aZ = this.state.S ^ this.state.g;
        this.state.bw = this.state.aZ & ~this.state.C;
        this.state.cg = this.state.S & this.state.g;
        this.state.bl = this.state.g & ~this.state.cg;
        this.state.at = this.state.bl ^ this.state.at;
        this.state.bv = this.state.C | this.state.bl;
        this.state.bv = this.state.aJ ^ this.state.bv;
        this.state.bv ^= this.state.K;
        this.state.bh = this.state.bl ^ this.state.bh;
        this.state.bE = this.state.bh & ~this.state.K;
        this.state.ax = this.state.bh ^ this.state.ax;
        this.state.n = this.state.cg ^ this.state.n;
        this.state.ce = this.state.n ^ this.state.ce;
        this.state.aO = this.state.cg & ~this.state.C;
        this.state.aO &= ~this.state.K;
        this.state.aO = this.state.bl ^ this.state.aO;
        this.state.bl = this.state.C | this.state.cg;
        this.state.ap = this.state.g | this.state.S;
        this.state.bk = this.state.ap & ~this.state.C;
        this.state.bt = this.state.C | this.state.ap;
        // XORing ap into C | ap leaves C & ~ap, which is then XORed with K. For example, with C =
        // 1010 and ap = 0011, C | ap is 1011, and 1011 ^ 0011 is 1000.
        this.state.bt = this.state.ap ^ this.state.bt;
        this.state.bt ^= this.state.K;
        this.state.ah = this.state.C | this.state.ap;
        this.state.ah = this.state.aJ ^ this.state.ah;
        // This reads the g | K that au has held since K was updated. The ai section later masks
        // the result and folds it into x.
        this.state.au = this.state.ah ^ this.state.au;
        this.state.ah = this.state.ap & ~this.state.C;
        this.state.ah = this.state.cg ^ this.state.ah;
        this.state.ah &= ~this.state.K;
        this.state.aJ = this.state.ap & ~this.state.g;
        this.state.ch = this.state.aJ ^ this.state.ch;
        this.state.bw = this.state.aJ ^ this.state.bw;
        this.state.by = this.state.bw ^ this.state.by;
        this.state.bw = this.state.K & ~this.state.bw;
        this.state.bw = this.state.bh ^ this.state.bw;
        this.state.bh = this.state.C | this.state.aJ;
        this.state.bh = this.state.cg ^ this.state.bh;
        this.state.bE = this.state.bh ^ this.state.bE;
        this.state.bk = this.state.aJ ^ this.state.bk;
        this.state.bk = this.state.K | this.state.bk;
        this.state.bk = this.state.n ^ this.state.bk;
        this.state.ap = this.state.C | this.state.ap;
        this.state.ap = this.state.aZ ^ this.state.ap;
        this.state.ah = this.state.ap ^ this.state.ah;
        // aA and ar still hold the values they had when process was entered, because both are
        // first overwritten only after the b update below. These two steps must therefore stay
        // ahead of that update.
        this.state.W = this.state.aA & this.state.W;
        this.state.W = this.state.ar ^ this.state.W;
        this.state.aI = this.state.W | this.state.aI;
        this.state.aI = this.state.bB ^ this.state.aI;
        this.state.b = this.state.aI ^ this.state.b;
        this.state.aI = this.state.r & this.state.b;
        this.state.bB = this.state.r & ~this.state.aI;
        this.state.bB = this.state.z | this.state.bB;
        this.state.bB = this.state.H & this.state.bB;
        this.state.av = this.state.aI ^ this.state.av;
        this.state.av = this.state.H & ~this.state.av;
        this.state.bD = this.state.av ^ this.state.bD;
        this.state.bD = this.state.al | this.state.bD;
        this.state.av = this.state.aI & ~this.state.z;
        this.state.av = this.state.aI ^ this.state.av;
        this.state.aI = this.state.H & this.state.av;
        this.state.av = this.state.H & ~this.state.av;
        this.state.W = this.state.b ^ this.state.r;
        this.state.ar = this.state.z | this.state.W;
        this.state.aA = this.state.z | this.state.W;
        // XORing W into z | W leaves z & ~W, and two steps later W ^ (W & ~z) leaves W & z. For
        // example, with z = 1100 and W = 1010, these come to 0100 and 1000.
        this.state.aA = this.state.W ^ this.state.aA;
        this.state.aA = this.state.H & ~this.state.aA;
        this.state.ap = this.state.W & ~this.state.z;
        this.state.ap = this.state.W ^ this.state.ap;
        this.state.aI = this.state.ap ^ this.state.aI;
        this.state.bB = this.state.ap ^ this.state.bB;
        this.state.aH = this.state.W ^ this.state.aH;
        this.state.aA = this.state.aH ^ this.state.aA;
        this.state.aA = this.state.j | this.state.aA;
        this.state.aA = this.state.bB ^ this.state.aA;
        this.state.aA = this.state.al | this.state.aA;
        this.state.bB = this.state.H & this.state.aH;
        this.state.aH &= ~this.state.H;
        this.state.W = this.state.z | this.state.W;
        this.state.W = this.state.b ^ this.state.W;
        this.state.ap = this.state.b & ~this.state.r;
        this.state.ap ^= this.state.z;
        this.state.aH = this.state.ap ^ this.state.aH;
        this.state.aZ = this.state.z | this.state.b;
        this.state.aZ = this.state.H & ~this.state.aZ;
        this.state.aZ = this.state.W ^ this.state.aZ;
        this.state.aZ &= ~this.state.j;
        this.state.W = this.state.b | this.state.r;
        this.state.n = this.state.H & this.state.W;
        this.state.n = this.state.ap ^ this.state.n;
        this.state.aZ = this.state.n ^ this.state.aZ;
        // W is now b & ~r, because it was just set to b | r and this clears the bits of r. The
        // result goes into bB before the j and al masks.
        this.state.W &= ~this.state.r;
        this.state.bB = this.state.W ^ this.state.bB;
        this.state.bB = this.state.j | this.state.bB;
        this.state.bB = this.state.aI ^ this.state.bB;
        this.state.bB = this.state.al & this.state.bB;
        this.state.an = this.state.b | this.state.an;
        this.state.an = this.state.aT ^ this.state.an;
        // ai is updated here, and the following steps use it to gate values prepared earlier from
        // S, g, C and K. Those results are folded into d, x and f, with bl additionally XORed with
        // r.
        this.state.ai = this.state.an ^ this.state.ai;
        this.state.an = this.state.M | this.state.ai;
        this.state.by = this.state.ai & ~this.state.by;
        this.state.by = this.state.ax ^ this.state.by;
        this.state.at = this.state.ai & this.state.at;
        this.state.at = this.state.be ^ this.state.at;
        this.state.at |= this.state.aa;
        this.state.be = this.state.ai & ~this.state.w;
        this.state.ax = this.state.w | this.state.be;
        this.state.aQ = this.state.ai & ~this.state.aQ;
        this.state.aQ = this.state.bE ^ this.state.aQ;
        this.state.bl = this.state.ai & ~this.state.bl;
        this.state.bl = this.state.ch ^ this.state.bl;
        this.state.bl = this.state.aa | this.state.bl;
        this.state.ch = this.state.w | this.state.ai;
        this.state.aO = this.state.ai & this.state.aO;
        this.state.aO = this.state.bv ^ this.state.aO;
        this.state.at = this.state.aO ^ this.state.at;
        this.state.d = this.state.at ^ this.state.d;
        this.state.ah = this.state.ai & ~this.state.ah;
        this.state.ah = this.state.bw ^ this.state.ah;
        this.state.bl = this.state.ah ^ this.state.bl;
        this.state.bl ^= this.state.r;
        this.state.ah = this.state.ai & this.state.w;
        this.state.bw = this.state.w & ~this.state.ai;
        this.state.at = this.state.M & ~this.state.bw;
        this.state.aO = this.state.w & ~this.state.bw;
        this.state.au = this.state.ai & this.state.au;
        this.state.au = this.state.bt ^ this.state.au;
        this.state.au = this.state.aa | this.state.au;
        this.state.au = this.state.aQ ^ this.state.au;
        this.state.x = this.state.au ^ this.state.x;
        this.state.ce = this.state.ai & this.state.ce;
        this.state.ce = this.state.bk ^ this.state.ce;
        this.state.ce &= ~this.state.aa;
        this.state.ce = this.state.by ^ this.state.ce;
        this.state.f = this.state.ce ^ this.state.f;
        this.state.ce = this.state.ai ^ this.state.w;
        this.state.bx = this.state.b | this.state.bx;
        this.state.bx = this.state.aC ^ this.state.bx;
        this.state.k = this.state.bx ^ this.state.k;
        this.state.bx = this.state.b & ~this.state.z;
        this.state.bx = this.state.r ^ this.state.bx;
        this.state.av = this.state.bx ^ this.state.av;
        this.state.bx = this.state.z | this.state.b;
        // XORing b into z | b leaves z & ~b. For example, with z = 1100 and b = 0110, z | b is
        // 1110, and 1110 ^ 0110 is 1000.
        this.state.bx = this.state.b ^ this.state.bx;
        this.state.aC = this.state.H & ~this.state.bx;
        this.state.aC = this.state.ar ^ this.state.aC;
        this.state.aC = this.state.j | this.state.aC;
        this.state.bH = this.state.b | this.state.bH;
        this.state.bH = this.state.bW ^ this.state.bH;
        // i is updated here, and the following steps gate with it the terms built in the y
        // section. Their results go into P, B, F and aG. Between the P update and the B update,
        // ay, cf and ci are each consumed before being rewritten.
        this.state.i = this.state.bH ^ this.state.i;
        this.state.bV = this.state.i & this.state.bV;
        this.state.bV = this.state.bm ^ this.state.bV;
        this.state.bV = this.state.ak & this.state.bV;
        this.state.cb = this.state.i & this.state.cb;
        this.state.cb = this.state.aB ^ this.state.cb;
        this.state.cb |= this.state.ak;
        this.state.ay = this.state.i & this.state.ay;
        this.state.ay = this.state.bJ ^ this.state.ay;
        this.state.ay = this.state.ak | this.state.ay;
        this.state.bq = this.state.i & this.state.bq;
        this.state.bq = this.state.aN ^ this.state.bq;
        this.state.bq &= ~this.state.ak;
        this.state.cf = this.state.i & this.state.cf;
        this.state.cf = this.state.bj ^ this.state.cf;
        this.state.ay = this.state.cf ^ this.state.ay;
        this.state.P = this.state.ay ^ this.state.P;
        this.state.ci = this.state.i & ~this.state.ci;
        this.state.ci = this.state.bM ^ this.state.ci;
        this.state.cb = this.state.ci ^ this.state.cb;
        this.state.B = this.state.cb ^ this.state.B;
        this.state.cb = this.state.f & ~this.state.B;
        // XORing f into f & ~B leaves f & B. bM, ay and cf then hold f | B, f ^ B and f & ~B for
        // later use.
        this.state.cb = this.state.f ^ this.state.cb;
        this.state.bM = this.state.B | this.state.f;
        this.state.ay = this.state.f ^ this.state.B;
        this.state.cf = this.state.f & ~this.state.B;
        this.state.bV = this.state.ci ^ this.state.bV;
        this.state.F = this.state.bV ^ this.state.F;
        this.state.bg = this.state.i & this.state.bg;
        this.state.bg = this.state.bU ^ this.state.bg;
        this.state.bq = this.state.bg ^ this.state.bq;
        this.state.aG = this.state.bq ^ this.state.aG;
        this.state.bq = this.state.f | this.state.aG;
        this.state.bg = this.state.f & ~this.state.aG;
        this.state.am &= ~this.state.b;
        this.state.am = this.state.bP ^ this.state.am;
        this.state.ag = this.state.am ^ this.state.ag;
        this.state.am = this.state.Q & this.state.ag;
        this.state.bP = this.state.I ^ this.state.ag;
        this.state.bU = this.state.Q & this.state.bP;
        this.state.bV = this.state.I & ~this.state.ag;
        this.state.ci = this.state.ag | this.state.bV;
        this.state.bj = this.state.I | this.state.ag;
        this.state.aN = this.state.ag & ~this.state.I;
        this.state.bJ = this.state.ag & ~this.state.aN;
        this.state.aB = this.state.Y & ~this.state.aN;
        this.state.bm = this.state.b & ~this.state.z;
        this.state.bH = this.state.bm & ~this.state.H;
        this.state.bH = this.state.j | this.state.bH;
        this.state.bH = this.state.aH ^ this.state.bH;
        this.state.bD = this.state.bH ^ this.state.bD;
        // O is updated here, and it then gates the values in bK, aL, aR and aP. These produce the
        // second updates of p, L and t, so all three depend on everything mixed before this point.
        this.state.O = this.state.bD ^ this.state.O;
        this.state.bK = this.state.O & ~this.state.bK;
        this.state.bK = this.state.bG ^ this.state.bK;
        this.state.p = this.state.bK ^ this.state.p;
        this.state.bK = this.state.p & ~this.state.x;
        this.state.bG = this.state.F | this.state.p;
        this.state.bD = this.state.p & this.state.x;
        this.state.aL = this.state.O & ~this.state.aL;
        this.state.aL = this.state.cc ^ this.state.aL;
        this.state.aL ^= this.state.b;
        this.state.cc = this.state.aL & this.state.bl;
        this.state.aR = this.state.O & ~this.state.aR;
        this.state.aR = this.state.bd ^ this.state.aR;
        this.state.L = this.state.aR ^ this.state.L;
        this.state.aR = this.state.L & ~this.state.f;
        this.state.bd = this.state.f | this.state.L;
        this.state.aP = this.state.O & this.state.aP;
        this.state.aP = this.state.cd ^ this.state.aP;
        this.state.t = this.state.aP ^ this.state.t;
        this.state.aP = this.state.t & ~this.state.B;
        this.state.cd = this.state.B | this.state.t;
        this.state.bm = this.state.H & this.state.bm;
        this.state.bm = this.state.bx ^ this.state.bm;
        this.state.bm = this.state.j | this.state.bm;
        this.state.bm = this.state.av ^ this.state.bm;
        this.state.bB = this.state.bm ^ this.state.bB;
        // A receives its first new value in this call here. The large block that follows pairs A
        // with ag, I, Q, bF and c, and several slots such as bU, n, au and aH are rebuilt in turn.
        this.state.A = this.state.bB ^ this.state.A;
        this.state.bB = this.state.A & ~this.state.bj;
        this.state.bB = this.state.Q & this.state.bB;
        this.state.av = this.state.A & ~this.state.ag;
        this.state.av = this.state.Q | this.state.av;
        this.state.bj ^= this.state.A;
        this.state.bB = this.state.bj ^ this.state.bB;
        this.state.bx = this.state.A & this.state.I;
        this.state.bx = this.state.ag ^ this.state.bx;
        this.state.bx = this.state.Q & this.state.bx;
        this.state.bH = this.state.A & ~this.state.aN;
        this.state.bH = this.state.bV ^ this.state.bH;
        this.state.aH = this.state.Q & this.state.bH;
        this.state.aH = this.state.bJ ^ this.state.aH;
        this.state.bW = this.state.A & this.state.ci;
        this.state.bW = this.state.I ^ this.state.bW;
        this.state.am = this.state.bW ^ this.state.am;
        this.state.am = this.state.Y & this.state.am;
        this.state.bW = this.state.bF | this.state.A;
        this.state.ar = this.state.c | this.state.bW;
        this.state.bW = this.state.c | this.state.bW;
        this.state.bW = this.state.A ^ this.state.bW;
        this.state.by = this.state.A & ~this.state.I;
        this.state.by = this.state.bP ^ this.state.by;
        this.state.bk = this.state.Q & this.state.by;
        this.state.by &= ~this.state.Q;
        this.state.au = this.state.A & ~this.state.bJ;
        this.state.au = this.state.ag ^ this.state.au;
        this.state.aQ = this.state.A & this.state.bF;
        this.state.bt = this.state.aQ & ~this.state.I;
        this.state.bt = this.state.bo ^ this.state.bt;
        this.state.bt &= ~this.state.bb;
        this.state.bv = this.state.aQ & ~this.state.c;
        this.state.bE = this.state.aQ ^ this.state.c;
        this.state.bE |= this.state.I;
        this.state.bE = this.state.aQ ^ this.state.bE;
        this.state.bE = this.state.bb | this.state.bE;
        this.state.aT = this.state.A & ~this.state.aN;
        // aN ^ (A & ~aN) equals aN | A. By the same rule, aN ^ (A & aN) further down equals aN &
        // ~A. For example, with aN = 0011 and A = 0110, these give 0111 and 0001.
        this.state.aT = this.state.aN ^ this.state.aT;
        this.state.aT &= ~this.state.Q;
        this.state.aT = this.state.bH ^ this.state.aT;
        this.state.aB = this.state.aT ^ this.state.aB;
        this.state.aT = this.state.bF ^ this.state.A;
        this.state.ar = this.state.aT ^ this.state.ar;
        this.state.bH = this.state.I & this.state.ar;
        this.state.bH = this.state.bb | this.state.bH;
        this.state.ar = this.state.I & ~this.state.ar;
        this.state.aI = this.state.c | this.state.aT;
        this.state.W = this.state.aI | this.state.I;
        this.state.W = this.state.bW ^ this.state.W;
        this.state.bE = this.state.W ^ this.state.bE;
        this.state.bE = this.state.k & this.state.bE;
        this.state.aI &= ~this.state.I;
        this.state.W = this.state.A & ~this.state.bF;
        this.state.aS = this.state.W ^ this.state.aS;
        this.state.aS &= ~this.state.bb;
        this.state.bW = this.state.W ^ this.state.c;
        this.state.W = this.state.A & ~this.state.W;
        this.state.W = this.state.c | this.state.W;
        this.state.W = this.state.aQ ^ this.state.W;
        this.state.W = this.state.I & ~this.state.W;
        this.state.W = this.state.aT ^ this.state.W;
        this.state.n = this.state.A & this.state.aN;
        this.state.n = this.state.aN ^ this.state.n;
        this.state.n = this.state.Q & ~this.state.n;
        this.state.n = this.state.bj ^ this.state.n;
        this.state.am = this.state.n ^ this.state.am;
        this.state.n = this.state.A & ~this.state.I;
        this.state.n = this.state.ag ^ this.state.n;
        this.state.by = this.state.n ^ this.state.by;
        this.state.by = this.state.Y & ~this.state.by;
        this.state.bj = this.state.Q & ~this.state.n;
        this.state.bj = this.state.au ^ this.state.bj;
        this.state.bj = this.state.Y & this.state.bj;
        this.state.au = this.state.A & ~this.state.bP;
        // bP ^ (A & ~bP) equals bP | A. The result is then XORed into bU, and a few steps later au
        // also receives Q & ~au.
        this.state.au = this.state.bP ^ this.state.au;
        this.state.bU = this.state.au ^ this.state.bU;
        this.state.bU = this.state.Y & ~this.state.bU;
        this.state.bU = this.state.aH ^ this.state.bU;
        this.state.bU = this.state.e | this.state.bU;
        this.state.au = this.state.Q & ~this.state.au;
        this.state.aH = this.state.A & ~this.state.bV;
        this.state.aH = this.state.bP ^ this.state.aH;
        this.state.aH = this.state.Q | this.state.aH;
        this.state.aH = this.state.n ^ this.state.aH;
        this.state.bj = this.state.aH ^ this.state.bj;
        this.state.bU = this.state.bj ^ this.state.bU;
        // h is updated for the second time here. The next step immediately gates bG, which still
        // holds F | p from the step after the second p update.
        this.state.h = this.state.bU ^ this.state.h;
        this.state.bG = this.state.h & this.state.bG;
        this.state.bU = this.state.A & ~this.state.I;
        this.state.bU = this.state.bJ ^ this.state.bU;
        this.state.bJ = this.state.Q & ~this.state.bU;
        this.state.bJ = this.state.bU ^ this.state.bJ;
        this.state.bU = this.state.A & this.state.ag;
        this.state.bU = this.state.bP ^ this.state.bU;
        this.state.bP = this.state.Q & this.state.bU;
        this.state.bP = this.state.I ^ this.state.bP;
        this.state.bP = this.state.Y & this.state.bP;
        this.state.bP = this.state.bx ^ this.state.bP;
        this.state.bP = this.state.e | this.state.bP;
        this.state.av = this.state.bU ^ this.state.av;
        this.state.by = this.state.av ^ this.state.by;
        this.state.bP = this.state.by ^ this.state.bP;
        // v is updated here. The steps that follow pair v with L, f and aG, filling bd, av, aH, n,
        // bg, aR and bP. The result of this mixing is folded into bq.
        this.state.v = this.state.bP ^ this.state.v;
        this.state.bP = this.state.L & ~this.state.v;
        this.state.by = this.state.L & ~this.state.bP;
        this.state.bd = this.state.bP ^ this.state.bd;
        this.state.bd &= ~this.state.aG;
        this.state.bd = this.state.v ^ this.state.bd;
        this.state.av = this.state.f | this.state.bP;
        this.state.av = this.state.L ^ this.state.av;
        this.state.av = this.state.aG | this.state.av;
        this.state.bU = this.state.f | this.state.bP;
        this.state.bx = this.state.bP & ~this.state.f;
        this.state.bj = this.state.v & ~this.state.L;
        this.state.aH = this.state.f | this.state.bj;
        this.state.n = this.state.f | this.state.bj;
        this.state.n = this.state.by ^ this.state.n;
        this.state.by = this.state.L | this.state.bj;
        this.state.aH = this.state.by ^ this.state.aH;
        this.state.aH = this.state.aG | this.state.aH;
        this.state.by &= ~this.state.f;
        this.state.by = this.state.v ^ this.state.by;
        this.state.aH = this.state.by ^ this.state.aH;
        this.state.bj &= ~this.state.f;
        this.state.bj = this.state.bP ^ this.state.bj;
        this.state.bg = this.state.bj ^ this.state.bg;
        this.state.bj = this.state.L | this.state.v;
        this.state.aR = this.state.bj ^ this.state.aR;
        this.state.bj = this.state.aG & ~this.state.aR;
        this.state.bj = this.state.v ^ this.state.bj;
        this.state.av = this.state.aR ^ this.state.av;
        this.state.aR = this.state.v ^ this.state.f;
        this.state.bP = this.state.aR | this.state.aG;
        this.state.bP = this.state.bx ^ this.state.bP;
        this.state.aR |= this.state.aG;
        this.state.aR = this.state.n ^ this.state.aR;
        this.state.n = this.state.v ^ this.state.L;
        this.state.bU = this.state.n ^ this.state.bU;
        this.state.bq = this.state.bU ^ this.state.bq;
        this.state.bU = this.state.A & this.state.ci;
        this.state.au = this.state.bU ^ this.state.au;
        this.state.au = this.state.Y & this.state.au;
        this.state.au = this.state.bB ^ this.state.au;
        this.state.au &= ~this.state.e;
        this.state.au = this.state.aB ^ this.state.au;
        // af is updated a second time here. au and aB both take af & ~P, while bB, bU and by all
        // take af & P. Each copy has its own slot, so none of them overwrites another that is
        // still needed.
        this.state.af = this.state.au ^ this.state.af;
        this.state.au = this.state.af & ~this.state.P;
        this.state.aB = this.state.af & ~this.state.P;
        this.state.bB = this.state.af & this.state.P;
        this.state.bU = this.state.af & this.state.P;
        this.state.n = this.state.af & this.state.d;
        this.state.bx = this.state.P ^ this.state.af;
        this.state.bx = this.state.d & this.state.bx;
        this.state.by = this.state.af & this.state.P;
        this.state.ci = this.state.A & this.state.ci;
        this.state.ci = this.state.bV ^ this.state.ci;
        this.state.bk = this.state.ci ^ this.state.bk;
        this.state.bk = this.state.Y & ~this.state.bk;
        this.state.bk = this.state.bJ ^ this.state.bk;
        this.state.bk &= ~this.state.e;
        this.state.bk = this.state.am ^ this.state.bk;
        this.state.V = this.state.bk ^ this.state.V;
        this.state.bk = this.state.bF & ~this.state.A;
        // With bk = bF & ~A, OR-ing A back in gives bF | A. For example, with bF = 0110 and A =
        // 0011, bk is 0100 and am is 0111.
        this.state.am = this.state.bk | this.state.A;
        this.state.bJ = this.state.am & ~this.state.c;
        this.state.bJ = this.state.bF ^ this.state.bJ;
        this.state.aI = this.state.bJ ^ this.state.aI;
        this.state.bH = this.state.aI ^ this.state.bH;
        this.state.bE = this.state.bH ^ this.state.bE;
        // bE takes in z only after its chain of I, c and k terms is complete. The four values that
        // follow split it against bl into OR and masked forms.
        this.state.bE ^= this.state.z;
        this.state.bH = this.state.bl | this.state.bE;
        this.state.aI = this.state.bE & ~this.state.bl;
        this.state.ci = this.state.bl | this.state.bE;
        this.state.bV = this.state.bE & ~this.state.bl;
        this.state.ar = this.state.bJ ^ this.state.ar;
        this.state.am &= ~this.state.c;
        this.state.am &= ~this.state.I;
        this.state.am = this.state.bv ^ this.state.am;
        this.state.am = this.state.k & ~this.state.am;
        this.state.bL = this.state.bk ^ this.state.bL;
        this.state.bL |= this.state.I;
        this.state.bL = this.state.c ^ this.state.bL;
        this.state.bL = this.state.bb | this.state.bL;
        this.state.bv = this.state.c | this.state.bk;
        this.state.bv = this.state.bF ^ this.state.bv;
        this.state.aN = this.state.I & this.state.bv;
        this.state.aN = this.state.bW ^ this.state.aN;
        this.state.aN &= ~this.state.bb;
        this.state.aN = this.state.W ^ this.state.aN;
        this.state.bv &= ~this.state.I;
        this.state.bv = this.state.aT ^ this.state.bv;
        this.state.bL = this.state.bv ^ this.state.bL;
        this.state.bv = this.state.bk & ~this.state.c;
        this.state.bv = this.state.bk ^ this.state.bv;
        this.state.bv = this.state.I & this.state.bv;
        this.state.bv = this.state.bo ^ this.state.bv;
        this.state.bt = this.state.bv ^ this.state.bt;
        this.state.bt = this.state.k & ~this.state.bt;
        this.state.bt = this.state.aN ^ this.state.bt;
        // N is updated here. The last steps leave N & ~F in both bt and bv, N & F in both bo and
        // W, and F ^ N in aN. On the next call, W, bt, aN and bv are read before anything in that
        // call writes them, so these final values carry into it.
        this.state.N = this.state.bt ^ this.state.N;
        this.state.bt = this.state.N & ~this.state.F;
        this.state.aN = this.state.F ^ this.state.N;
        this.state.bv = this.state.N & ~this.state.F;
        this.state.bo = this.state.N & this.state.F;
        this.state.W = this.state.N & this.state.F;
        this.state.ap = this.state.c | this.state.bk;
        // ap finishes holding aT ^ (c | bk). As with every field written here, it stays in the
        // state object after the call returns.
        this.state.ap = this.state.aT ^ this.state.ap;
    }
}
