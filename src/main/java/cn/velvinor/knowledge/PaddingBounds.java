/*
 * Holds four padding edges for a KnowledgeImageView, each starting at -1.
 */
package cn.velvinor.knowledge;

class PaddingBounds {

    final KnowledgeImageView owner;

    int left = -1;
    int right = -1;
    int top = -1;
    int bottom = -1;

    PaddingBounds(KnowledgeImageView owner) {
        this.owner = owner;
    }
}
