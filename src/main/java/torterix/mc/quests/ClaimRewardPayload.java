/*
 * Sent by the client when the player clicks a reward: carries the reward id, which
 * ClaimRewardHandler parses and checks on the server. TYPE is built from
 * QuestsNetworking.CLAIM_REWARD_PACKET_ID; CODEC writes and reads the one string.
 */
package torterix.mc.quests;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClaimRewardPayload implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClaimRewardPayload> TYPE = new CustomPacketPayload.Type<>(QuestsNetworking.CLAIM_REWARD_PACKET_ID);
    public static final StreamCodec<FriendlyByteBuf, ClaimRewardPayload> CODEC = new StreamCodec<>() {
        @Override
        public ClaimRewardPayload decode(FriendlyByteBuf buf) {
            return new ClaimRewardPayload(buf.readUtf());
        }

        @Override
        public void encode(FriendlyByteBuf buf, ClaimRewardPayload value) {
            buf.writeUtf(value.rewardId);
        }
    };

    public final String rewardId;

    public ClaimRewardPayload(String rewardId) {
        this.rewardId = rewardId;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
