// Health-risk checks: each result screen posts its band's advice sections here
// ({"mentalHealth"|"lifestyle"|"dia": {...sections}, "userId": ..., "type": "hra"}).
// What is sent is kept per user, one entry per check, the latest replacing the earlier one.
module.exports = (app, db, io) => {
  db.hra = db.hra || {};

  app.post('/hra/calculate', (req, res) => {
    const body = req.body || {};
    const user = db.userFromReq(req);
    const userId = user ? String(user.id) : body.userId;
    if (!userId) {
      return res.status(400).json({ message: 'error' });
    }
    const record = db.hra[userId] || (db.hra[userId] = { userId: userId });
    let checks = 0;
    ['mentalHealth', 'lifestyle', 'dia'].forEach((check) => {
      if (body[check] && typeof body[check] === 'object') {
        record[check] = Object.assign({}, body[check], { updatedAt: new Date().toISOString() });
        checks++;
      }
    });
    if (!checks) {
      return res.status(400).json({ message: 'error' });
    }
    if (body.type) record.type = body.type;
    res.json({ message: 'success', object: record });
  });
};
