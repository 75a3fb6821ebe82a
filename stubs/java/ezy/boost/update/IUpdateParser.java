// Stand-in for ezy.boost.update.IUpdateParser (czy1121 "update", JitPack only, not served):
// turns the body of the check reply into an UpdateInfo.
package ezy.boost.update;

public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
