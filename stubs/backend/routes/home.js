// The home's refer-and-earn and wallet: a refer code made once per user, and the wallet balance.
module.exports = (app, db) => {
  db.wallets = db.wallets || {};

  app.post('/newApi/refer-code/get', (req, res) => {
    const user = db.userFromReq(req);
    if (!user) return res.status(401).json({ message: 'error' });
    if (!user.referCode) {
      user.referCode = ((user.name || 'CY').replace(/[^A-Za-z]/g, '').slice(0, 4).toUpperCase() || 'CY') + (1000 + user.id);
    }
    res.json({ message: 'success', object: { referCode: user.referCode } });
  });

  app.post('/newApi/user/wallet/balance/get', (req, res) => {
    const user = db.userFromReq(req);
    if (!user) return res.status(401).json({ message: 'error' });
    res.json({ message: 'success', balance: db.wallets[user.id] || 0 });
  });
};
